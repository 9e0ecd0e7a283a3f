package com.norraVik.misc;

import android.content.Context;

/** Screen density conversions. */
public class DensityUtil {
	/** The pixels of dp density-independent pixels on the context's screen, rounded. */
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
