/*
 * Carries the reply for the withdrawal history: the inherited base fields plus a list of
 * BMWithdrawItemData entries, each holding an id, several amount strings, a date and a withdrawal
 * type. The list is held by reference and is null until setData is called, so callers must check
 * before iterating.
 */
package com.talvano.app.data;

import java.util.List;

/**
 * 提现历史记录返回的数据
 * 
 */
public class BMWithdrawHistoryResData extends BMRequestBaseData {

	private List<BMWithdrawItemData> Data;

	public List<BMWithdrawItemData> getData() {
		return Data;
	}

	public void setData(List<BMWithdrawItemData> data) {
		this.Data = data;
	}
	
	/**
	 * Non-static inner class, so items can only be created through an enclosing
	 * BMWithdrawHistoryResData. Every field is a String that stays null until its setter runs.
	 */
	public class BMWithdrawItemData{
		private String Id;
		private String Cash;
		private String Cash1;
		private String Cash2;
		private String Cash3;
		private String CashDate;
		/**
		 * 1微信提现，2支付宝提现
		 */
		private String CashType;
		
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String getCash() {
			return Cash;
		}
		public void setCash(String cash) {
			Cash = cash;
		}
		public String getCash1() {
			return Cash1;
		}
		public void setCash1(String cash1) {
			Cash1 = cash1;
		}
		public String getCash2() {
			return Cash2;
		}
		public void setCash2(String cash2) {
			Cash2 = cash2;
		}
		public String getCash3() {
			return Cash3;
		}
		public void setCash3(String cash3) {
			Cash3 = cash3;
		}
		public String getCashDate() {
			return CashDate;
		}
		public void setCashDate(String cashDate) {
			CashDate = cashDate;
		}
		public String getCashType() {
			return CashType;
		}
		public void setCashType(String cashType) {
			CashType = cashType;
		}
		@Override
		public String toString() {
			return "BMWithdrawItemData [Id=" + Id + ", Cash=" + Cash
					+ ", Cash1=" + Cash1 + ", Cash2=" + Cash2 + ", Cash3="
					+ Cash3 + ", CashDate=" + CashDate + ", CashType="
					+ CashType + "]";
		}
		
		
		
	}

	@Override
	public String toString() {
		// Also prints the inherited Msg and Ret, and each item in Data through its own toString.
		return "BMWithdrawHistoryResData [Data=" + Data + ", Msg=" + Msg
				+ ", Ret=" + Ret + "]";
	}

}
