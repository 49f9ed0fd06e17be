/*
 * Another wrapper response like BMAddBankCardResData: a NewCashResult object holds Data as a
 * String with Msg and Ret, outside BMRequestBaseData.
 */
package com.talvano.app.data;

public class BMWithdrawApplyResData {

	private NewCashResult NewCashResult;

	public class NewCashResult {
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
			return "NewCashResult [Data=" + Data + ", Msg=" + Msg + ", Ret="
					+ Ret + "]";
		}
	}

	/**
	 * Returns null until setNewCashResult runs, so read Ret only after a null check.
	 */
	public NewCashResult getNewCashResult() {
		return NewCashResult;
	}

	public void setNewCashResult(NewCashResult newCashResult) {
		NewCashResult = newCashResult;
	}

	@Override
	public String toString() {
		return "BMWithdrawApplyResData [NewCashResult=" + NewCashResult + "]";
	}

}
