package com.norraVik.widget.bar.zone;

import android.content.Context;

import com.norraVik.misc.DensityUtil;

/** The input bars' keyboard height (in dp), kept for the panels that take the keyboard's place. */
public class Utils {
	private static final String KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT_DP";

	public static int readSpKeyboardHeight(Context context, int defaultDp) {
		return context.getSharedPreferences("input_bar", Context.MODE_PRIVATE).getInt(KEYBOARD_HEIGHT, defaultDp);
	}

	public static void setDefKeyboardHeight(Context context, int dp) {
		context.getSharedPreferences("input_bar", Context.MODE_PRIVATE).edit().putInt(KEYBOARD_HEIGHT, dp).apply();
	}

	public static int px2dip(Context context, int px) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public static int dip2px(Context context, int dp) {
		return DensityUtil.dpToPx(dp, context);
	}
}
