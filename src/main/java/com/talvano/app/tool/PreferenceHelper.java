package com.talvano.app.tool;

import android.content.Context;

import com.talvano.app.base.Constants;

/**
 * Saved login values, in the preference file SharePreManager uses.
 */
public class PreferenceHelper {

	public static boolean readIsRemenberPassword(Context context, boolean defValue) {
		return context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE)
				.getBoolean(Constants.sp_pre_save_flag, defValue);
	}

	public static void whiteIsRemenberPassword(Context context, boolean value) {
		context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE).edit()
				.putBoolean(Constants.sp_pre_save_flag, value).commit();
	}

	public static String readUserName(Context context, String defValue) {
		return context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE)
				.getString(Constants.sp_pre_username, defValue);
	}

	public static void writeUserName(Context context, String value) {
		context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE).edit()
				.putString(Constants.sp_pre_username, value).commit();
	}

	public static String readUserPwd(Context context, String defValue) {
		return context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE)
				.getString(Constants.sp_pre_password, defValue);
	}

	public static void writeUserPwd(Context context, String value) {
		context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE).edit()
				.putString(Constants.sp_pre_password, value).commit();
	}
}
