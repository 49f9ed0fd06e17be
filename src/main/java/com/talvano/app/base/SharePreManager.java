/*
 * Reads and writes three saved login values (a save flag, a user name and a password) in the
 * private preferences file named by Constants.sp_share_xinxin. The single instance holds no state;
 * each call takes a Context, opens the file again and uses one key.
 */
package com.talvano.app.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreManager {
	
	private static SharePreManager mSharePreManager = null;
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still receive one instance.
	 */
	public static synchronized SharePreManager getInstance() {
		if (mSharePreManager == null) {
			mSharePreManager = new SharePreManager();
		}
		return mSharePreManager;
	}

	/**
	 * 是否保存登录信息
	 * @param context
	 * @return
	 */
	public boolean getLoginSaveFlag(Context context) {
		SharedPreferences shared = context.getSharedPreferences(Constants.sp_share_xinxin,Context.MODE_PRIVATE);
		// Defaults to false until setLoginSaveFlag has run.
		return shared.getBoolean(Constants.sp_pre_save_flag, false);
	}
	
	/**
	 * 是否保存登录信息
	 * @param context
	 */
	public void setLoginSaveFlag(Context context,boolean saveFlag) {
		SharedPreferences shared = context.getSharedPreferences(Constants.sp_share_xinxin,Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is not passed back to the caller.
		shared.edit().putBoolean(Constants.sp_pre_save_flag, saveFlag).commit();
	}
	
	/**
	 * 用户名
	 * @param context
	 * @return
	 */
	public String getLoginUserName(Context context) {
		SharedPreferences shared = context.getSharedPreferences(Constants.sp_share_xinxin,Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no name was stored.
		return shared.getString(Constants.sp_pre_username, "");
	}
	
	/**
	 * 用户名
	 * @param context
	 */
	public void setLoginUserName(Context context,String username) {
		SharedPreferences shared = context.getSharedPreferences(Constants.sp_share_xinxin,Context.MODE_PRIVATE);
		shared.edit().putString(Constants.sp_pre_username, username).commit();
	}
	
	/**
	 * 密码
	 * @param context
	 * @return
	 */
	public String getLoginPassword(Context context) {
		SharedPreferences shared = context.getSharedPreferences(Constants.sp_share_xinxin,Context.MODE_PRIVATE);
		return shared.getString(Constants.sp_pre_password, "");
	}
	
	/**
	 * 密码
	 * @param context
	 */
	public void setLoginPassword(Context context,String password) {
		SharedPreferences shared = context.getSharedPreferences(Constants.sp_share_xinxin,Context.MODE_PRIVATE);
		shared.edit().putString(Constants.sp_pre_password, password).commit();
	}
	
}
