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
}
