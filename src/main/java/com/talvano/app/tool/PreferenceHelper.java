/*
 * Reads and writes saved login values and the used-car history strings. The login readers open the
 * Constants.sp_share_xinxin file directly while the writers go through SharePreManager, so a
 * written value reads back only if SharePreManager writes that file under the same Constants keys.
 * Brand and city history are read and written directly in the Constants.sp_share_lianche file as
 * plain strings.
 */
package com.talvano.app.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvano.app.base.Constants;
import com.talvano.app.base.SharePreManager;

/**
 * Saved login values, in the preference file SharePreManager uses; the used-car brand and city
 * history (JSON text) is kept in the lianche file.
 */
public class PreferenceHelper {

	/** 历史浏览品牌 */
	private static final String sp_brand_history = "brand_history";
	/** 历史浏览城市 */
	private static final String sp_city_history = "city_history";

	public static boolean readIsRemenberPassword(Context context, boolean defValue) {
		return context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE)
				.getBoolean(Constants.sp_pre_save_flag, defValue);
	}

	public static void whiteIsRemenberPassword(Context context, boolean value) {
		SharePreManager.getInstance().setLoginSaveFlag(context, value);
	}

	public static String readUserName(Context context, String defValue) {
		return context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE)
				.getString(Constants.sp_pre_username, defValue);
	}

	public static void writeUserName(Context context, String value) {
		SharePreManager.getInstance().setLoginUserName(context, value);
	}

	public static String readUserPwd(Context context, String defValue) {
		return context.getSharedPreferences(Constants.sp_share_xinxin, Context.MODE_PRIVATE)
				.getString(Constants.sp_pre_password, defValue);
	}

	public static void writeUserPwd(Context context, String value) {
		SharePreManager.getInstance().setLoginPassword(context, value);
	}

	public static String readBrandHistory(Context context, String defValue) {
		return lianche(context).getString(sp_brand_history, defValue);
	}

	public static void writeBrandHistory(Context context, String value) {
		// commit writes synchronously, so the value is on disk when this returns; a null value
		// removes the key.
		lianche(context).edit().putString(sp_brand_history, value).commit();
	}

	public static String readCityHistory(Context context, String defValue) {
		return lianche(context).getString(sp_city_history, defValue);
	}

	public static void writeCityHistory(Context context, String value) {
		lianche(context).edit().putString(sp_city_history, value).commit();
	}

	/**
	 * Both history keys live in this file, apart from the login values.
	 */
	private static SharedPreferences lianche(Context context) {
		return context.getSharedPreferences(Constants.sp_share_lianche, Context.MODE_PRIVATE);
	}
}
