package com.norraVik.misc;

import android.content.Context;
import android.content.res.Resources;

/** Screen sizes and dp to pixels. */
public class DensityUtil {
	/** How much the content's height changes when the navigation bar shows or hides. */
	public static final int NAVIGATION_BAR_HEIGHT_DIFF = systemDimen("navigation_bar_height");
	/** A known extra height some keyboards add to the content when they close; none known (0). */
	public static final int KEYBOARD_HEIGHT_DIFF = 0;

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

	private static int systemDimen(String name) {
		int id = Resources.getSystem().getIdentifier(name, "dimen", "android");
		return id == 0 ? 0 : Resources.getSystem().getDimensionPixelSize(id);
	}
}
