/*
 * Wraps a single UploadImgResData under the field UploadImage58LCResult; unlike the list responses
 * it does not extend BaseCarResData, so it carries no Ret or Msg.
 */
package com.car.app.data;

public class CarUploadImgResData {

	private UploadImgResData UploadImage58LCResult;

	public UploadImgResData getUploadImage58LCResult() {
		return UploadImage58LCResult;
	}

	public void setUploadImage58LCResult(UploadImgResData UploadImage58LCResult) {
		this.UploadImage58LCResult = UploadImage58LCResult;
	}

	@Override
	public String toString() {
		return "CarUploadImgResData [UploadImage58LCResult="
				+ UploadImage58LCResult + "]";
	}
}
