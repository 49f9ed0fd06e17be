/*
 * Response listing withdrawal accounts as BMWithdrawCardData entries beside the inherited Msg and
 * Ret. Each entry keeps its identifiers and labels as strings and a numeric IsDefault flag.
 */
package com.talvano.app.data;

import java.util.List;

public class BMWithdrawCardListResData extends BMRequestBaseData{
	
	private List<BMWithdrawCardData> Data;

	public class BMWithdrawCardData {
		private String Id;
		private String CashNO;
		private String CashName;
		/**
		 * CashOutType is free text here; nothing in this class limits it to
		 * Constants.WITHDRAW_ALIPAY or WITHDRAW_BANK.
		 */
		private String CashOutType;
		private String CashRemark;
		private String Cashinfo;
		/**
		 * IsDefault is the only int field; a primitive defaults to 0 when never set, so an absent
		 * value cannot be told apart from 0.
		 */
		private int IsDefault;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getCashNO() {
			return CashNO;
		}

		public void setCashNO(String cashNO) {
			CashNO = cashNO;
		}

		public String getCashName() {
			return CashName;
		}

		public void setCashName(String cashName) {
			CashName = cashName;
		}

		public String getCashOutType() {
			return CashOutType;
		}

		public void setCashOutType(String cashOutType) {
			CashOutType = cashOutType;
		}

		public String getCashRemark() {
			return CashRemark;
		}

		public void setCashRemark(String cashRemark) {
			CashRemark = cashRemark;
		}

		public String getCashinfo() {
			return Cashinfo;
		}

		public void setCashinfo(String cashinfo) {
			Cashinfo = cashinfo;
		}

		public int getIsDefault() {
			return IsDefault;
		}

		public void setIsDefault(int isDefault) {
			IsDefault = isDefault;
		}

		@Override
		public String toString() {
			return "BMWithdrawCardData [Id=" + Id + ", CashNO=" + CashNO
					+ ", CashName=" + CashName + ", CashOutType=" + CashOutType
					+ ", CashRemark=" + CashRemark + ", Cashinfo=" + Cashinfo
					+ ", IsDefault=" + IsDefault + "]";
		}	
				
	}

	public List<BMWithdrawCardData> getData() {
		return Data;
	}

	public void setData(List<BMWithdrawCardData> data) {
		Data = data;
	}

	/**
	 * Unlike BMOrderData, this includes Msg and Ret.
	 */
	@Override
	public String toString() {
		return "BMWithdrawCardListResData [Data=" + Data + ", Msg=" + Msg
				+ ", Ret=" + Ret + "]";
	}
	
}
