/*
 * Plain holder for one insurance company, with its id, name and note stored as strings and read
 * and written through getters and setters.
 */
package com.talvano.app.data;

/**
 * 保险公司：由公司列表接口的 Id、ComName、CommRemark 逐项填入
 */
public class BMCompanyData {

	/**
	 * 公司id，也是公司logo图片名
	 */
	private String mId;

	/**
	 * 公司名称
	 */
	private String mCompanyName;

	/**
	 * 公司说明
	 */
	private String mCompanyNote;

	/**
	 * All three fields start as empty strings, not null, so each getter returns "" until it is
	 * set.
	 */
	public BMCompanyData() {
		mId = "";
		mCompanyName = "";
		mCompanyNote = "";
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmCompanyName() {
		return mCompanyName;
	}

	public void setmCompanyName(String mCompanyName) {
		this.mCompanyName = mCompanyName;
	}

	public String getmCompanyNote() {
		return mCompanyNote;
	}

	public void setmCompanyNote(String mCompanyNote) {
		this.mCompanyNote = mCompanyNote;
	}

	@Override
	public String toString() {
		// Prints all three fields, mainly for logging.
		return "BMCompanyData [mId=" + mId + ", mCompanyName=" + mCompanyName
				+ ", mCompanyNote=" + mCompanyNote + "]";
	}

}
