/*
 * Keeps the current user's id, phone, account status, message note and login type in one lazily
 * created shared instance, loaded from a private SharedPreferences file on first access. Setters
 * change only the in-memory values; saveUserData must be called to write them back. mToken is
 * neither loaded nor saved, so it starts empty in each process. getLoginStatus turns the stored
 * strings into a status code.
 */
package com.car.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvano.app.BaseApplication;

public class CarUserManager {
	private static CarUserManager mUserData;

	private static final String mLCShareName = "share_lc_name";
	private static final String share_lc_id = "share_lc_id";
	private static final String share_lc_phone = "share_lc_phone";
	private static final String share_lc_accountstatus = "share_lc_accountstatus";
	private static final String share_lc_msgnote = "share_lc_msgnote";
	private static final String share_lc_logintype = "share_lc_logintype";
	
	private String mId = "";
	private String mToken = "";
	private String mPhone = "";
	private String mLoginType = "0";
	private String mAccountStatus = "";
	private String mMsgNote = "";

	/**
	 * Each key is read with a default equal to the field's initial value, so a fresh install gives
	 * empty strings and login type "0".
	 */
	private CarUserManager(){
		SharedPreferences share = BaseApplication.getInstance().getSharedPreferences(
				mLCShareName, Context.MODE_PRIVATE);
		mId = share.getString(share_lc_id, "");
		mPhone = share.getString(share_lc_phone, "");
		mAccountStatus = share.getString(share_lc_accountstatus, "");
		mMsgNote = share.getString(share_lc_msgnote, "");
		mLoginType = share.getString(share_lc_logintype, "0");
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; the constructor
	 * needs BaseApplication.getInstance() to be available by then.
	 */
	public static CarUserManager shareUserData(){
		if(mUserData == null){
			mUserData = new CarUserManager();
		}
		
		return mUserData;
	}
	
	public void saveUserData() {
		SharedPreferences share = BaseApplication.getInstance()
				.getSharedPreferences(mLCShareName, Context.MODE_PRIVATE);
		// Each key gets its own edit and synchronous commit, so the five writes happen one after
		// another rather than as a single batch.
		share.edit().putString(share_lc_id, mId).commit();
		share.edit().putString(share_lc_phone, mPhone).commit();
		share.edit().putString(share_lc_accountstatus, mAccountStatus).commit();
		share.edit().putString(share_lc_msgnote, mMsgNote).commit();
		share.edit().putString(share_lc_logintype, mLoginType).commit();
	}

	/**
	 * 获取登录状态
	 * 
	 * @return 0：id为空 1：登录类型为空或为"0" 2：accountstatus = 0 3：accountstatus不为0
	 */
	public int getLoginStatus() {
		// The checks run in order: id, then login type, then account status. Example: id "12",
		// login type "1" and account status "0" give 2; the same with account status null give 3,
		// because TextUtils.equals(null, "0") is false.
		if (TextUtils.isEmpty(mId)) {
			return 0;
		}
		if (TextUtils.isEmpty(mLoginType) || TextUtils.equals(mLoginType, "0")) {
			return 1;
		}
		if (TextUtils.equals(mAccountStatus, "0")) {
			return 2;
		} else {
			return 3;
		}
	}
	
	public String getmLoginType() {
		return mLoginType;
	}
	public void setmLoginType(String mLoginType) {
		this.mLoginType = mLoginType;
	}

	public String getmAccountStatus() {
		return mAccountStatus;
	}

	public void setmAccountStatus(String mAccountStatus) {
		this.mAccountStatus = mAccountStatus;
	}

	public String getmMsgNote() {
		return mMsgNote;
	}
	public void setmMsgNote(String mMsgNote) {
		this.mMsgNote = mMsgNote;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
}
