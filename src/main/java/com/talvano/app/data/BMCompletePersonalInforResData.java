/*
 * Same shape as BMAddBankCardResData: a wrapper whose FinishInfoResult holds a String Data with
 * Msg and Ret, and does not extend BMRequestBaseData.
 */
package com.talvano.app.data;

public class BMCompletePersonalInforResData {

	private FinishInfoResult FinishInfoResult;

	public class FinishInfoResult {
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
			return "FinishInfoResult [Data=" + Data + ", Msg=" + Msg + ", Ret="
					+ Ret + "]";
		}

	}

	public FinishInfoResult getFinishInfoResult() {
		// The field shares its type's name; in an expression the simple name resolves to the
		// field, so this returns the stored object.
		return FinishInfoResult;
	}

	public void setFinishInfoResult(FinishInfoResult finishInfoResult) {
		FinishInfoResult = finishInfoResult;
	}

	@Override
	public String toString() {
		return "BMCompletePersonalInforResData [FinishInfoResult="
				+ FinishInfoResult + "]";
	}

}
