package com.car.app.data;

/**
 * One dealer phone, an entry of CarSalePhoneResData (/svr/getphones).
 */
public class CarSalePhoneData {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		return "CarSalePhoneData [phone=" + phone + "]";
	}
}
