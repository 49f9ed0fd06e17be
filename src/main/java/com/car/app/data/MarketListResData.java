/*
 * Response wrapper carrying a list of MkcData plus the inherited Ret; its toString prints Data and
 * Ret but not Msg.
 */
package com.car.app.data;

import java.util.List;

public class MarketListResData extends BaseCarResData {
	private List<MkcData> Data;

	public List<MkcData> getData() {
		return Data;
	}

	public void setData(List<MkcData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "MarketListResData [Data=" + Data + ", Ret=" + Ret + "]";
	}
}
