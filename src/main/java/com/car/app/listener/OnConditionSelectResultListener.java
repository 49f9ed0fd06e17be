/*
 * Receives filter choices, either as a list of selected strings or as one selected condition item.
 */
package com.car.app.listener;

import com.car.app.data.CarFilterConditionData;

import java.util.List;

public interface OnConditionSelectResultListener {

	public void onListConditionSelected(List<String> selected);
	
	public void onSingleConditionSelected(CarFilterConditionData data);
}
