/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 5.
 */
package com.talvano.app.tool;

import android.content.Context;

public class SystemUtils {

	/** dp 转 px */
	public static int dipToPixel(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
