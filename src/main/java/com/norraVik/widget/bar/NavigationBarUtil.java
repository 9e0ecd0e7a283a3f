package com.norraVik.widget.bar;

import android.content.res.Resources;

/** The height of the system's navigation bar, which the layouts tell from the keyboard's. */
public class NavigationBarUtil {
	private NavigationBarUtil() {
	}

	/** In pixels; 0 when the system names none. */
	public static int getNavigationBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
