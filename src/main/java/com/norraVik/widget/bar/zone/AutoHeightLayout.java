package com.norraVik.widget.bar.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Base of the layouts that hold an input bar over the soft keyboard. */
public class AutoHeightLayout extends RelativeLayout {
	public AutoHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
