/*
 * Stand-in for the ShareSDK share panel (cn.sharesdk.onekeyshare), a share service that can't be
 * had here: only the members the app calls. show() opens the platform share chooser with a plain
 * text ACTION_SEND instead.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mUrl;
	private String mTitleUrl;

	/** No single sign-on here, so nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	/** Subject is the title; the text is followed by the url unless it already contains it. */
	public void show(Context context) {
		String url = mUrl != null ? mUrl : mTitleUrl;
		String body = mText != null ? mText : "";
		if (url != null && url.length() > 0 && !body.contains(url)) {
			body = body.length() > 0 ? body + " " + url : url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
