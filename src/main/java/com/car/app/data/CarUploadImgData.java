package com.car.app.data;

import android.net.Uri;

/**
 * One photo slot of the upload grids: its caption, the local photo (uri) or the stored one (url),
 * and the name the server gave it, which is what gets submitted.
 */
public class CarUploadImgData {

	private String text;
	private Uri uri;
	private String url;
	private String name;

	public CarUploadImgData() {
	}

	public CarUploadImgData(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CarUploadImgData [text=" + text + ", uri=" + uri + ", url="
				+ url + ", name=" + name + "]";
	}
}
