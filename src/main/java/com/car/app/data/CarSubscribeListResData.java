/*
 * Response wrapper that adds a list of CarSubscribeListData rows to the inherited Ret and Msg;
 * toString prints all three.
 */
package com.car.app.data;

import java.util.List;

public class CarSubscribeListResData extends BaseCarResData{

	private List<CarSubscribeListData> Data;

	public List<CarSubscribeListData> getData() {
		return Data;
	}

	public void setData(List<CarSubscribeListData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "CarSubscribeListResData [Data=" + Data + ", Ret=" + Ret
				+ ", Msg=" + Msg + "]";
	}
}
