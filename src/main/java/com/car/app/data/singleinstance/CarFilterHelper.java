/*
 * Holds the used-car search filters as one shared instance: lists of condition data keyed by
 * filter name, plus paging, sort order and a city-or-market flag. refreshFilters joins each key's
 * non-empty values into key=v1,v2 parts and collects the tagged conditions, then
 * constructFinalFilter puts pa, ma, or, an optional pl from the location service and ci in front,
 * all joined by &&. Setters and map edits change nothing in the string until the next
 * refreshFilters.
 */
package com.car.app.data.singleinstance;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.car.app.data.CarFilterConditionData;
import com.car.app.location.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车选车数据缓存
 * 
 * 二手车的筛选过滤器，这里面保存了所有的筛选条件
 */
public class CarFilterHelper {

	/**
	 * 用来存放车选车过滤的条件的key和value，因为有可能过滤的项较多，我们用map方式来保存
	 */
	private Map<String, List<CarFilterConditionData>> mCarFilters;

	/**
	 * 筛选标签数据，存放带有标签的筛选条件
	 */
	private List<CarFilterConditionData> mFilterTags;

	/**
	 * 防止初始化没有同步到位而被二次初始化
	 */
	private static Object INSTANCE_LOCK = new Object();

	private static CarFilterHelper mInstance = null;
	/**
	 * 用于日志
	 */
	private final String TAG = CarFilterHelper.class.getSimpleName();

	/**
	 * 页码
	 */
	private int pageIndex = 0;
	/**
	 * 每页数量
	 */
	private int pageCount = 10;
	/**
	 * 排序方式，or变量
	 */
	private String Ordertype = "d";

	/**
	 * 是否本市场，ci变量
	 */
	private int cityormakert = 1;

	/**
	 * 当前城市
	 */
	private String location = "";

	/**
	 * 保存传递给接口所有的筛选值，以&&分割
	 */
	private String mFilterKeyValue = "";

	private Context mContext = null;

	/**
	 * 获取单例对象
	 */
	public static CarFilterHelper getInstance(final Context context) {
		synchronized (INSTANCE_LOCK) {
			if (mInstance == null) {
				mInstance = new CarFilterHelper(context);
			}
			return mInstance;
		}
	}

	/**
	 * Builds a string right away, so getmFilterKeyValue is never empty, even before the first
	 * refresh.
	 */
	private CarFilterHelper(final Context context) {
		mContext = context;
		mFilterTags = new ArrayList<CarFilterConditionData>();
		mCarFilters = new HashMap<String, List<CarFilterConditionData>>();
		constructFinalFilter();
	}

	/**
	 * @param key
	 *            key
	 * @param filter
	 *            value
	 */
	public void put(String key, List<CarFilterConditionData> filter) {
		// Replaces any list already under the key.
		mCarFilters.put(key, filter);
	}

	public void remove(String key) {
		mCarFilters.remove(key);
	}

	public List<CarFilterConditionData> get(String key) {
		return mCarFilters.get(key);
	}

	public void clear() {
		mCarFilters.clear();
	}

	public boolean containsKey(String key) {
		return mCarFilters.containsKey(key);
	}

	public String getmFilterKeyValue() {
		return mFilterKeyValue;
	}

	/**
	 * 返回所有筛选标签的数据
	 * */
	public List<CarFilterConditionData> getmFilterTags() {
		// The live list, cleared and refilled by every refreshFilters.
		return mFilterTags;
	}

	/**
	 * 刷新过滤条件
	 * 
	 * @param refresh
	 *            是否把页码重置为0
	 * */
	public String refreshFilters(boolean refresh) {
		if (refresh) {
			pageIndex = 0;
		}
		mFilterKeyValue = "";
		mFilterTags.clear();
		// HashMap order, so the order of key parts in the string is not fixed.
		for (String key : mCarFilters.keySet()) {
			List<CarFilterConditionData> childConditions = mCarFilters.get(key);
			String childFilter = "";
			for (CarFilterConditionData carFilterConditionData : childConditions) {
				// Conditions with an empty value add nothing, and their tag is not collected
				// either.
				if (!TextUtils.isEmpty(carFilterConditionData.getValue())) {
					childFilter = childFilter.concat(carFilterConditionData
							.getValue() + ",");

					if (!TextUtils.isEmpty(carFilterConditionData.getTag())) {
						mFilterTags.add(carFilterConditionData);
					}
				}
			}

			// Drops the trailing comma: values 1 and 2 under key br give 1,2 and then the part
			// &&br=1,2.
			int index = childFilter.lastIndexOf(",");
			if (index != -1)
				childFilter = childFilter.substring(0, index);

			// A key whose values are all empty leaves no part.
			if (TextUtils.isEmpty(childFilter))
				continue;

			mFilterKeyValue = mFilterKeyValue.concat("&&" + key + "="
					+ childFilter);

		}

		constructFinalFilter();

		return mFilterKeyValue;
	}

	/**
	 * 拼成最终过滤的字符串; 以&&分割
	 */
	private void constructFinalFilter() {
		String pageIndexFilter = "pa=" + pageIndex;
		String pageCountFilter = "ma=" + pageCount;
		String ordertype = "or=" + Ordertype;
		String nesseccery = pageIndexFilter + "&&" + pageCountFilter + "&&"
				+ ordertype;
		// This is a substring match on pl anywhere in the joined parts; when it is found no
		// location is added and ci keeps its set value.
		if (!mFilterKeyValue.contains("pl")) {
			String location = LocationService
					.getLocationService(mContext).getmCurrentLocation();
			if (!TextUtils.isEmpty(location)) {
				// Adding the current location forces ci to 1.
				cityormakert = 1;
				String locationFilter = "pl=" + location;
				nesseccery = nesseccery + "&&" + locationFilter;
			}
		}
		String citymarket = "ci=" + cityormakert;
		nesseccery = nesseccery + "&&" + citymarket;
		// Example: page 0, 10 per page, order d, no location and the part &&br=1,2 give
		// pa=0&&ma=10&&or=d&&ci=1&&br=1,2.
		mFilterKeyValue = nesseccery + mFilterKeyValue;
		
		Log.i("devuser", "final filter " + mFilterKeyValue);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getOrdertype() {
		return Ordertype;
	}

	public void setOrdertype(String ordertype) {
		Ordertype = ordertype;
	}

	public int getCityormakert() {
		return cityormakert;
	}

	public void setCityormakert(int cityormakert) {
		this.cityormakert = cityormakert;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Only stored; the pl part comes from LocationService, not from this field.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns the live map, so edits through it act like put and remove.
	 */
	public Map<String, List<CarFilterConditionData>> getmCarFilters() {
		return mCarFilters;
	}

	public void setmCarFilters(
			Map<String, List<CarFilterConditionData>> mCarFilters) {
		this.mCarFilters = mCarFilters;
	}

}
