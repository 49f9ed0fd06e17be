/*
 * Response holder that adds a Data string to the Msg and Ret fields inherited from
 * BMRequestBaseData.
 */
package com.talvano.app.data;

/**
 * 发起支付返回的数据：Data 为 Ping++ 的 charge（JSON 文本），为空表示无需再付款
 */
public class BMGetChargeData extends BMRequestBaseData {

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
		return "BMGetChargeData [Data=" + Data + ", Msg=" + Msg + ", Ret="
				+ Ret + "]";
	}

}
