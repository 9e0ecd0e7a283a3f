package com.norraVik.realityshow.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view slid sideways inside a PullListView: while isSliding, the list hands it the touches. */
public class SlidePageView extends FrameLayout {
	public boolean isSliding = false;

	public SlidePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
