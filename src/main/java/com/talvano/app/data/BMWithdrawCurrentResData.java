/*
 * Carries the reply to the current withdrawal request: the fields inherited from BMRequestBaseData
 * plus one CurrenCash record with its number, amount, operation status, latest time and integer
 * state. Data stays null until setData is called.
 */
package com.talvano.app.data;

/**
 * 当前请求提现返回的数据
 * 
 */
public class BMWithdrawCurrentResData extends BMRequestBaseData {

	private CurrenCash Data;

	public CurrenCash getData() {
		return Data;
	}

	public void setData(CurrenCash data) {
		this.Data = data;
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing BMWithdrawCurrentResData
	 * (outer.new CurrenCash()). CashState reads 0 until set, and the String fields read null.
	 */
	public class CurrenCash{
		
		/**
		 * 提现编号
		 */
		private String CashNum;
		
		/**
		 * 提现金额
		 */
		private String Cash1;
		
		/**
		 * 目前操作状态
		 */
		private String Cash3;
		
		/**
		 * 最新的时间
		 */
		private String CashAskDate;
		
		/**
		 * 目前提现状态 
		 */
		private int CashState;

		public String getCashNum() {
			return CashNum;
		}

		public void setCashNum(String cashNum) {
			CashNum = cashNum;
		}

		public String getCash1() {
			return Cash1;
		}

		public void setCash1(String cash1) {
			Cash1 = cash1;
		}

		public String getCash3() {
			return Cash3;
		}

		public void setCash3(String cash3) {
			Cash3 = cash3;
		}

		public String getCashAskDate() {
			return CashAskDate;
		}

		public void setCashAskDate(String cashAskDate) {
			CashAskDate = cashAskDate;
		}

		public int getCashState() {
			return CashState;
		}

		public void setCashState(int cashState) {
			CashState = cashState;
		}

		@Override
		public String toString() {
			return "CurrenCash [CashNum=" + CashNum + ", Cash1=" + Cash1
					+ ", Cash3=" + Cash3 + ", CashAskDate=" + CashAskDate
					+ ", CashState=" + CashState + "]";
		}

	}

	@Override
	public String toString() {
		// Prints only Data, through CurrenCash's own toString, or "null" when it is unset.
		return "BMWithdrawCurrentResData [Data=" + Data + "]";
	}


}
