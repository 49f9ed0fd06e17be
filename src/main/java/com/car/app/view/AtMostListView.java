package com.car.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView measured at the height of all its rows, for use inside a scrolling parent (list
 * rows, ScrollView); it never scrolls itself.
 */
public class AtMostListView extends ListView {

	public AtMostListView(Context context) {
		super(context);
	}

	public AtMostListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AtMostListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
