package com.car.app.data;

/**
 * 车系：sn 车系名称，sid 车系id。也随品牌一起存进历史浏览品牌。
 */
public class BrandSubData {

	private String sn;

	private String sid;

	public BrandSubData(){

	}

	/**
	 * Only the name is set, as for the leading "不限车系" row; sid stays null.
	 */
	public BrandSubData(String sn){
		this.sn = sn;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public String toString() {
		return "BrandSubData [sn=" + sn + ", sid=" + sid + "]";
	}

}
