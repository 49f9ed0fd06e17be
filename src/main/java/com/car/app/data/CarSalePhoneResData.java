/*
 * Response wrapper that adds a list of CarSalePhoneData rows to the inherited Ret and Msg;
 * toString prints all three.
 */
package com.car.app.data;

import java.util.List;

public class CarSalePhoneResData extends BaseCarResData{

	private List<CarSalePhoneData> Data;

	public List<CarSalePhoneData> getData() {
		return Data;
	}

	public void setData(List<CarSalePhoneData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "CarSalePhoneResData [Data=" + Data + ", Ret=" + Ret + ", Msg="
				+ Msg + "]";
	}
	
	
}
