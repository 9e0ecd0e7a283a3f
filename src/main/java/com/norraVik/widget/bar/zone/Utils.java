/*
 * Converts between pixels and dp and keeps one int, the keyboard height in dp, under "height" in
 * the app's private "keyboard" preferences.
 */
package com.norraVik.widget.bar.zone;

import android.content.Context;

import com.norraVik.misc.DensityUtil;

/** Pixels to dp, and the keyboard height kept in the app's preferences (dp). */
public class Utils {
	private static final String PREFS = "keyboard";
	private static final String KEY_HEIGHT = "height";

	public static int px2dip(Context context, float px) {
		// Rounds to the nearest dp: 660 px at density 3.0 gives 220 dp.
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public static int readSpKeyboardHeight(Context context, int defHeight) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_HEIGHT, defHeight);
	}

	public static void setDefKeyboardHeight(Context context, int height) {
		// apply stores the value in memory at once and writes it to disk in the background.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, height).apply();
	}

	public static int dip2px(Context context, int dp) {
		return DensityUtil.dpToPx(dp, context);
	}
}
