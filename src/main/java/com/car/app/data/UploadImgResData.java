package com.car.app.data;

/**
 * The UploadImage58LCResult wrapper of uploadimage58lc: Ret and Msg are inherited, Data is the
 * name the server gave the image.
 */
public class UploadImgResData extends BaseCarResData {

	private String Data;

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "UploadImgResData [Data=" + Data + ", Ret=" + Ret + ", Msg="
				+ Msg + "]";
	}
}
