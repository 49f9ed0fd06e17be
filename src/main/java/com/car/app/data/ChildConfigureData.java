/*
 * Pairs a type name with a type value; both start as empty strings, so the getters return "" until
 * a setter runs.
 */
package com.car.app.data;

public class ChildConfigureData {
	private String mTypeName = "";
	private String mTypeValue = "";
	
	public String getmTypeName() {
		return mTypeName;
	}
	public void setmTypeName(String mTypeName) {
		this.mTypeName = mTypeName;
	}
	public String getmTypeValue() {
		return mTypeValue;
	}
	public void setmTypeValue(String mTypeValue) {
		this.mTypeValue = mTypeValue;
	}
	
	
}
