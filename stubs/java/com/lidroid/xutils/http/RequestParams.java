/*
 * Stand-in for xUtils' RequestParams: a body entity, or form fields sent url-encoded.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> mBodyParams = new LinkedHashMap<String, String>();
	private HttpEntity mBodyEntity;
	private String mContentType = "application/x-www-form-urlencoded; charset=UTF-8";

	public void addBodyParameter(String name, String value) {
		// A repeated name replaces the earlier value here, while xUtils keeps every added pair in
		// a list and sends them all.
		mBodyParams.put(name, value);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		mBodyEntity = bodyEntity;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public String getContentType() {
		return mContentType;
	}

	/** The bytes to send, or null when nothing was set. */
	public byte[] getBody() throws Exception {
		if (mBodyEntity != null) {
			return EntityUtils.toByteArray(mBodyEntity);
		}
		return mBodyParams.isEmpty() ? null : toString().getBytes("UTF-8");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mBodyParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
