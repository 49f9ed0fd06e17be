/*
 * Holds a response whose single InsertCashWaysResult object carries its own Data string, Msg and
 * Ret, so unlike the BMRequestBaseData subclasses the status sits one level down.
 */
package com.talvano.app.data;

public class BMAddBankCardResData {

	private InsertCashWaysResult InsertCashWaysResult;

	/**
	 * A non-static inner class: each instance is tied to an enclosing BMAddBankCardResData, so
	 * code outside must create it as outer.new InsertCashWaysResult().
	 */
	public class InsertCashWaysResult {
		private String Data;
		private String Msg;
		private int Ret;

		public String getData() {
			return Data;
		}

		public void setData(String data) {
			Data = data;
		}

		public String getMsg() {
			return Msg;
		}

		public void setMsg(String msg) {
			Msg = msg;
		}

		public int getRet() {
			return Ret;
		}

		public void setRet(int ret) {
			Ret = ret;
		}

		@Override
		public String toString() {
			return "InsertCashWaysResult [Data=" + Data + ", Msg=" + Msg
					+ ", Ret=" + Ret + "]";
		}

	}

	public InsertCashWaysResult getInsertCashWaysResult() {
		return InsertCashWaysResult;
	}

	public void setInsertCashWaysResult(
			InsertCashWaysResult insertCashWaysResult) {
		InsertCashWaysResult = insertCashWaysResult;
	}

	@Override
	public String toString() {
		return "BMAddBankCardResData [InsertCashWaysResult="
				+ InsertCashWaysResult + "]";
	}

}
