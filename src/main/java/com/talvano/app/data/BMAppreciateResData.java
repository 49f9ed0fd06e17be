/*
 * Response holder that adds a Data string to the Msg and Ret fields inherited from
 * BMRequestBaseData.
 */
package com.talvano.app.data;

/**
 * 申购升值（余额转代金券）返回的数据，Data非空表示成功
 */
public class BMAppreciateResData extends BMRequestBaseData {

	private String Data;

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Includes the inherited Msg and Ret.
		return "BMAppreciateResData [Data=" + Data + ", Msg=" + Msg + ", Ret="
				+ Ret + "]";
	}

}
