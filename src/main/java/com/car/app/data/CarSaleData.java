/*
 * Holds one used-car sale record as strings: the seller and market context (salename, mkid,
 * mkname, salearea, saleno, salephone, userid, carc, isother) and the details of the chosen car.
 * isOtherArea sets isother from salename and may replace salearea with it. resetCarInfor blanks
 * only the car details, so another car can be picked while the seller context stays. The class is
 * Serializable, so a record can be passed whole wherever Java serialization is used.
 */
package com.car.app.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 二手车
 */
public class CarSaleData implements Serializable{

	/**
	 * Fixed serialization id; if it changes, instances serialized earlier no longer deserialize,
	 * so keep it when fields are added or removed.
	 */
	private static final long serialVersionUID = -8291884987950252814L;

	private String salename;
	private String mkid;
	private String isother;
	private String carid;
	private String carno;
	private String licdate;
	private String runlen;
	private String price;
	private String wantsale;
	private String fullsale;
	private String cardesc;
	private String userid;
	private String carstatus;
	private String configid;
	private String carc;
	private String mkname;
	private String brand;
	private String series;
	private String carkind;
	private String lightset;
	private String imgs;
	private String k;
	private String brandid;
	private String seriesid;
	private String salephone;
	private String salearea;
	private String saleno;
	
	/**
	 * Leaves every field null; isother stays null until isOtherArea or setIsother runs.
	 */
	public CarSaleData(){}
	
	/**
	 * Sets only the six seller and market fields; every other field, isother included, stays null
	 * until a setter or isOtherArea runs.
	 */
	public CarSaleData(String salename, String mkid, String carc,
			String mkname, String salearea, String saleno) {
		this.salename = salename;
		this.mkid = mkid;
		this.carc = carc;
		this.mkname = mkname;
		this.salearea = salearea;
		this.saleno = saleno;
	}
	
	/**
	 * Sets isother from salename: null or empty gives "0" and leaves salearea alone, any other
	 * value gives "1" and copies salename into salearea. Example: salename "X" with salearea "Y"
	 * ends with isother "1" and salearea "X". Call it once salename is final, since later changes
	 * to salename are not carried over.
	 */
	public void isOtherArea() {
		if (TextUtils.isEmpty(salename)) {
			isother = "0";
		} else {
			isother = "1";
			// The overwrite is one-way: the earlier salearea is lost, and a repeat call with the
			// same salename gives the same result.
			salearea = salename;
		}
	}

	public String getSalename() {
		return salename;
	}

	public void setSalename(String salename) {
		this.salename = salename;
	}

	public String getMkid() {
		return mkid;
	}

	public void setMkid(String mkid) {
		this.mkid = mkid;
	}

	public String getIsother() {
		return isother;
	}

	public void setIsother(String isother) {
		this.isother = isother;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getLicdate() {
		return licdate;
	}

	public void setLicdate(String licdate) {
		this.licdate = licdate;
	}

	public String getRunlen() {
		return runlen;
	}

	public void setRunlen(String runlen) {
		this.runlen = runlen;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWantsale() {
		return wantsale;
	}

	public void setWantsale(String wantsale) {
		this.wantsale = wantsale;
	}

	public String getFullsale() {
		return fullsale;
	}

	public void setFullsale(String fullsale) {
		this.fullsale = fullsale;
	}

	public String getCardesc() {
		return cardesc;
	}

	public void setCardesc(String cardesc) {
		this.cardesc = cardesc;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCarstatus() {
		return carstatus;
	}

	public void setCarstatus(String carstatus) {
		this.carstatus = carstatus;
	}

	public String getConfigid() {
		return configid;
	}

	public void setConfigid(String configid) {
		this.configid = configid;
	}

	public String getCarc() {
		return carc;
	}

	public void setCarc(String carc) {
		this.carc = carc;
	}

	public String getMkname() {
		return mkname;
	}

	public void setMkname(String mkname) {
		this.mkname = mkname;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getCarkind() {
		return carkind;
	}

	public void setCarkind(String carkind) {
		this.carkind = carkind;
	}

	public String getLightset() {
		return lightset;
	}

	public void setLightset(String lightset) {
		this.lightset = lightset;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getSalephone() {
		return salephone;
	}

	public void setSalephone(String salephone) {
		this.salephone = salephone;
	}


	public String getSalearea() {
		return salearea;
	}

	public void setSalearea(String salearea) {
		this.salearea = salearea;
	}

	public String getSaleno() {
		return saleno;
	}

	public void setSaleno(String saleno) {
		this.saleno = saleno;
	}

	@Override
	public String toString() {
		// Prints every field, with unset ones shown as "null".
		return "CarSaleData [salename=" + salename + ", mkid=" + mkid
				+ ", isother=" + isother + ", carid=" + carid + ", carno="
				+ carno + ", licdate=" + licdate + ", runlen=" + runlen
				+ ", price=" + price + ", wantsale=" + wantsale
				+ ", fullsale=" + fullsale + ", cardesc=" + cardesc
				+ ", userid=" + userid + ", carstatus=" + carstatus
				+ ", configid=" + configid + ", carc=" + carc + ", mkname="
				+ mkname + ", brand=" + brand + ", series=" + series
				+ ", carkind=" + carkind + ", lightset=" + lightset + ", imgs="
				+ imgs + ", k=" + k + ", brandid=" + brandid + ", seriesid="
				+ seriesid + ", salephone=" + salephone + ", salearea="
				+ salearea + ", saleno=" + saleno + "]";
	}

	/**
	 * 清空选择车相关信息
	 */
	public void resetCarInfor() {
		// Blanks the eighteen car-specific fields to "" rather than null, so their getters return
		// empty strings afterwards; salename, mkid, isother, userid, carc, mkname, salephone,
		// salearea and saleno keep their values.
		carid = "";
		carno = "";
		licdate = "";
		runlen = "";
		price = "";
		wantsale = "";
		fullsale = "";
		cardesc = "";
		carstatus = "";
		configid = "";
		brand = "";
		series = "";
		carkind = "";
		lightset = "";
		imgs = "";
		k = "";
		brandid = "";
		seriesid = "";
	}

}
