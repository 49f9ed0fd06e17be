/*
 * Response wrapper that adds a list of CarSaleListData rows to the inherited Ret and Msg; toString
 * prints all three.
 */
package com.car.app.data;

import java.util.List;

public class CarSaleListResData extends BaseCarResData {

	private List<CarSaleListData> Data;

	public List<CarSaleListData> getData() {
		return Data;
	}

	public void setData(List<CarSaleListData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "CarSaleListResData [Data=" + Data + ", Ret=" + Ret + ", Msg="
				+ Msg + "]";
	}

}
