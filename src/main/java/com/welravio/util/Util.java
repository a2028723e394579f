package com.welravio.util;

import android.content.Context;

public class Util {

	/**
	 * Converts dip to pixels with the screen density, rounding to the nearest pixel.
	 */
	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
