package com.car.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView measured at the height of all its rows, for use inside a scrolling parent (list
 * rows, ScrollView); it never scrolls itself.
 */
public class AtMostGridView extends GridView {

	public AtMostGridView(Context context) {
		super(context);
	}

	public AtMostGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AtMostGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
