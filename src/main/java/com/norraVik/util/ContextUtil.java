package com.norraVik.util;

import android.app.Activity;
import android.content.Context;

/** Whether a context may still load pictures into its views (Glide refuses a closed screen). */
public class ContextUtil {
	public static boolean isValid(Context context) {
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			return !act.isFinishing() && !act.isDestroyed();
		}
		return context != null;
	}
}
