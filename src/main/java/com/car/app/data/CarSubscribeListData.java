/*
 * Plain holder of four string fields, pl, con, pricemm and detailid, each with a getter and
 * setter. No value is checked or converted, and unset fields stay null and print as "null" in
 * toString.
 */
package com.car.app.data;

public class CarSubscribeListData {

	private String pl;
	private String con;
	private String pricemm;
	private String detailid;

	public String getPl() {
		return pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getPricemm() {
		return pricemm;
	}

	public void setPricemm(String pricemm) {
		this.pricemm = pricemm;
	}

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	@Override
	public String toString() {
		return "CarSubscribeListData [pl=" + pl + ", con=" + con + ", pricemm="
				+ pricemm + ", detailid=" + detailid + "]";
	}
	
	
}
