/*
 * Keeps the user's id, token and phone, along with the current order id, an order flag and six
 * document image values, in one shared instance that shareUserData creates on the first call.
 * Every field starts as "". All setters except those for id, token and phone ignore the literal
 * text "null", so a later read still gives the previous value.
 */
package com.talvano.app.data;

import android.text.TextUtils;

public class UserDataManager {
	
	private static UserDataManager mUserData;
	
	private String mId;
	
	private String mToken;
	
	/**
	 * 保单id
	 */
	private String mOrderId;
	/**
	 * 是否是预约单
	 */
	private String mOrderPrea;
	
	/**
	 * 驾驶证背面
	 */
	private String mCusDirverImg2;
	/**
	 * 驾驶证正面
	 */
	private String mCusDirverImg1;
	
	/**
	 * 行驶证副页
	 */
	private String mCusDivingImg2;
	/**
	 * 行驶证主页
	 */
	private String mCusDivingImg1;
	
	/**
	 * 身份证正面
	 */
	private String mCusCardidImg1;
	/**
	 * 身份证反面
	 */
	private String mCusCardidImg2;
	
	
	private String mPhone;
	
	public static UserDataManager shareUserData()
	{
		if (mUserData == null)
		{
			mUserData = new UserDataManager();
		}
		
		return mUserData;
	}
	
	/**
	 * Public, so new UserDataManager() yields a separate instance that shareUserData callers never
	 * see.
	 */
	public UserDataManager()
	{
		mOrderPrea = "";
		mId = "";
		mToken = "";
		mOrderId = "";
		mCusDirverImg2 = "";
		mCusDivingImg1 = "";
		mCusDivingImg2 = "";
		mCusDirverImg1 = "";
		mCusCardidImg1 = "";
		mCusCardidImg2 = "";
		mPhone = "";
	}
	
	public String getmOrderPrea() {
		return mOrderPrea;
	}

	public void setmOrderPrea(String mOrderPrea) {
		// A real null passes the first test and is stored, but the text "null" fails both tests
		// and is dropped. For example, after setmOrderPrea("1"), setmOrderPrea("null") leaves "1",
		// while setmOrderPrea(null) sets the field to null.
		if (mOrderPrea == null || !TextUtils.equals(mOrderPrea, "null"))
			this.mOrderPrea = mOrderPrea;
	}

	public String getmOrderId() {
		return mOrderId;
	}

	public void setmOrderId(String mOrderId) {
		if (mOrderId == null || !TextUtils.equals(mOrderId, "null"))
			this.mOrderId = mOrderId;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		// No "null" filter here, unlike the order and image setters, so setmId("null") stores that
		// text.
		this.mId = mId;
	}

	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}
	
	public String getmCusDirverImg2() {
		return mCusDirverImg2;
	}

	public void setmCusDirverImg2(String mCusDirverImg2) {
		// Same rule as setmOrderPrea: the text "null" is skipped, and null is stored.
		if (mCusDirverImg2 == null || !TextUtils.equals(mCusDirverImg2, "null"))
			this.mCusDirverImg2 = mCusDirverImg2;
	}

	public String getmCusDirverImg1() {
		return mCusDirverImg1;
	}

	public void setmCusDirverImg1(String mCusDirverImg1) {
		if (mCusDirverImg1 == null || !TextUtils.equals(mCusDirverImg1, "null"))
			this.mCusDirverImg1 = mCusDirverImg1;
	}

	public String getmCusDivingImg2() {
		return mCusDivingImg2;
	}

	public void setmCusDivingImg2(String mCusDivingImg2) {
		if (mCusDivingImg2 == null || !TextUtils.equals(mCusDivingImg2, "null"))
			this.mCusDivingImg2 = mCusDivingImg2;
	}

	public String getmCusDivingImg1() {
		return mCusDivingImg1;
	}

	public void setmCusDivingImg1(String mCusDivingImg1) {
		if (mCusDivingImg1 == null || !TextUtils.equals(mCusDivingImg1, "null"))
			this.mCusDivingImg1 = mCusDivingImg1;
	}

	public String getmCusCardidImg1() {
		return mCusCardidImg1;
	}

	public void setmCusCardidImg1(String mCusCardidImg1) {
		if (mCusCardidImg1 == null || !TextUtils.equals(mCusCardidImg1, "null"))
			this.mCusCardidImg1 = mCusCardidImg1;
	}

	public String getmCusCardidImg2() {
		return mCusCardidImg2;
	}

	public void setmCusCardidImg2(String mCusCardidImg2) {
		if (mCusCardidImg2 == null || !TextUtils.equals(mCusCardidImg2, "null"))
			this.mCusCardidImg2 = mCusCardidImg2;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		// Stores any value unfiltered, including the text "null".
		this.mPhone = mPhone;
	}

	
	
	
}
