/*
 * A plain holder of four string fields, each set and read only through its own setter and getter,
 * with a toString that prints all four.
 */
package com.car.app.data;

/**
 * One car a dealer has already uploaded, an entry of CarSaleListResData (/svr/getshoplist).
 */
public class CarSaleListData {

	/**
	 * Every field starts null and stays null until its setter runs, so readers must allow for
	 * null.
	 */
	private String id;
	private String br;
	private String se;
	private String carno;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBr() {
		return br;
	}

	public void setBr(String br) {
		this.br = br;
	}

	public String getSe() {
		return se;
	}

	public void setSe(String se) {
		this.se = se;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	/**
	 * String concatenation prints an unset field as the text null, so an empty record shows
	 * id=null, br=null, se=null, carno=null.
	 */
	@Override
	public String toString() {
		return "CarSaleListData [id=" + id + ", br=" + br + ", se=" + se
				+ ", carno=" + carno + "]";
	}
}
