/*
 * Serializable pairing of a key with a list of CarFilterConditionData, built either empty or
 * through the two-argument constructor, which stores the given list reference itself rather than a
 * copy.
 */
package com.car.app.data;

import java.io.Serializable;
import java.util.List;

public class SortConditionData implements Serializable {

	/**
	 * Keep this id when fields change so that instances serialized earlier still load; writing an
	 * instance also needs the list and its elements to be serializable.
	 */
	private static final long serialVersionUID = -3324519072426961887L;

	private String key;
	private List<CarFilterConditionData> mConditions;

	public SortConditionData() {

	}

	public SortConditionData(String key, List<CarFilterConditionData> conditions) {
		this.key = key;
		mConditions = conditions;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<CarFilterConditionData> getmConditions() {
		return mConditions;
	}

	public void setmConditions(List<CarFilterConditionData> mConditions) {
		this.mConditions = mConditions;
	}

	@Override
	public String toString() {
		return "SortConditionData [key=" + key + ", mConditions=" + mConditions
				+ "]";
	}
}
