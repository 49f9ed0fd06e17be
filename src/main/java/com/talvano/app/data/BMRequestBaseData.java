/*
 * Holds the Msg text and Ret code that subclasses inherit; both fields are public, and subclasses
 * read them directly.
 */
package com.talvano.app.data;

public class BMRequestBaseData {

	public String Msg;
	public int Ret;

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
		return "BMRequestBaseData [Msg=" + Msg + ", Ret=" + Ret + "]";
	}
	
}
