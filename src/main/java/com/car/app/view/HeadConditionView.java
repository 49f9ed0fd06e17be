/*
 * Plain GridView subclass that only passes the context on.
 */
package com.car.app.view;

import android.content.Context;
import android.widget.GridView;

public class HeadConditionView extends GridView{

	public HeadConditionView(Context context) {
		super(context);
	}
}
