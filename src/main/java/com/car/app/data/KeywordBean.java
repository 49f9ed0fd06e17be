/*
 * Holds a Chinese name and its pinyin form, both initialised to empty strings; the setters store
 * values unchanged and toString prints both.
 */
package com.car.app.data;

public class KeywordBean {
	private String mChineseName = "";
	private String mPinYinName = "";
	public String getmChineseName() {
		return mChineseName;
	}
	public void setmChineseName(String mChineseName) {
		this.mChineseName = mChineseName;
	}
	public String getmPinYinName() {
		return mPinYinName;
	}
	public void setmPinYinName(String mPinYinName) {
		this.mPinYinName = mPinYinName;
	}
	
	@Override
	public String toString() {
		return "KeywordBean [mChineseName=" + mChineseName + ", mPinYinName="
				+ mPinYinName + "]";
	}
}
