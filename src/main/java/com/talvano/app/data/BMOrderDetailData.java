/*
 * Response holder that adds a Data string to the inherited Msg and Ret fields.
 */
package com.talvano.app.data;

/**
 * 保单详情返回的数据，Data为保单图片id
 */
public class BMOrderDetailData extends BMRequestBaseData {

	private String Data;

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "BMOrderDetailData [Data=" + Data + ", Msg=" + Msg + ", Ret="
				+ Ret + "]";
	}

}
