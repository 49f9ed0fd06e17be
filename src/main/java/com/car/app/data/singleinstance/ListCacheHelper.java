/*
 * Caches the city and brand lists in one shared instance for up to a day, stamping each list when
 * it is set and returning null from its getter once the stamp is more than a day old.
 */
package com.car.app.data.singleinstance;

import android.text.format.DateUtils;

import com.car.app.data.MkcData;
import com.car.app.data.SortBrandBean;

import java.util.List;

/**
 * 城市和品牌列表数据缓存，超过过期时间后返回null
 */
public class ListCacheHelper {

	// 城市缓存数据
	private List<MkcData> mCityList;
	// 品牌缓存数据
	private List<SortBrandBean> mBrandList;

	/**
	 * 防止初始化没有同步到位而被二次初始化
	 */
	private static Object INSTANCE_LOCK = new Object();

	private static ListCacheHelper mInstance = null;

	/**
	 * One day in milliseconds.
	 */
	private static final long ExpireTime = DateUtils.DAY_IN_MILLIS;
	/**
	 * 用于日志
	 */
	private final String TAG = ListCacheHelper.class.getSimpleName();

	/**
	 * 城市 缓存时间
	 */
	private long citylistCache = 0L;

	/**
	 * 品牌 缓存时间
	 */
	private long brandlistCache = 0L;

	/**
	 * 获取单例对象
	 */
	public static ListCacheHelper getInstance() {
		synchronized (INSTANCE_LOCK) {
			if (mInstance == null) {
				mInstance = new ListCacheHelper();
			}
			return mInstance;
		}
	}

	private ListCacheHelper() {

	}

	public List<MkcData> getmCityList() {
		// The stamp starts at 0, so before the first set the difference exceeds a day and null
		// comes back; at exactly one day the list is still returned.
		if (System.currentTimeMillis() - citylistCache > ExpireTime)
			return null;
		else
			return mCityList;
	}

	public void setmCityList(List<MkcData> mCityList) {
		citylistCache = System.currentTimeMillis();
		this.mCityList = mCityList;
	}

	public List<SortBrandBean> getmBrandList() {
		if (System.currentTimeMillis() - brandlistCache > ExpireTime)
			return null;
		else
			return mBrandList;
	}

	/**
	 * Each list has its own stamp, so setting one leaves the other's age unchanged.
	 */
	public void setmBrandList(List<SortBrandBean> mBrandList) {
		this.mBrandList = mBrandList;
		brandlistCache = System.currentTimeMillis();
	}
}
