package com.norraVik.misc;

import android.content.Context;
import android.content.res.Resources;

/** Screen sizes and dp to pixels. */
public class DensityUtil {
	/** The screen's width in pixels. */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** dp in pixels on the context's screen, rounded. */
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** The screen's height in pixels. */
	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** The status bar's height in pixels, 0 when the system names none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
