/*
 * Child market entry with a name, a count, an id, an area text and a selection flag that starts
 * false. MkcData's check, reset and countAll set this flag and read the count; toString includes
 * the flag.
 */
package com.car.app.data;

public class MksData {
	private String mkname;
	private int num;
	private String mkid;
	private String mkareas;

	// 是否被选中
	private boolean isSelected = false;

	public String getMkname() {
		return mkname;
	}

	public void setMkname(String mkname) {
		this.mkname = mkname;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getMkid() {
		return mkid;
	}

	public void setMkid(String mkid) {
		this.mkid = mkid;
	}

	public String getMkareas() {
		return mkareas;
	}

	public void setMkareas(String mkareas) {
		this.mkareas = mkareas;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "MksData [mkname=" + mkname + ", num=" + num + ", mkid=" + mkid
				+ ", mkareas=" + mkareas + ", isSelected=" + isSelected + "]";
	}

}
