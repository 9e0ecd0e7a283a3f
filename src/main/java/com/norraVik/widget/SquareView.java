package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes itself as a square whose side comes from the width spec, and measures and lays out only
 * its first child to fill that square. It expects at least one child.
 */
public class SquareView extends ViewGroup {

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareView(Context context) {
		super(context);
	}

	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View view = this.getChildAt(0);
		int width = right - left;
		int height = bottom - top;
		view.layout(0, 0, width, height);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View view = this.getChildAt(0);
		// The height spec is ignored; the child is first measured with the width spec on both axes
		// to learn its preferred width.
		view.measure(widthMeasureSpec, widthMeasureSpec);

		int width = view.getMeasuredWidth();
		// For example, a child width of 200 under AT_MOST 300 gives 200, and under EXACTLY 300
		// gives 300.
		int realWidth = resolveSize(width, widthMeasureSpec);
		int exactSpec = View.MeasureSpec.makeMeasureSpec(realWidth, View.MeasureSpec.EXACTLY);
		view.measure(exactSpec, exactSpec);
		setMeasuredDimension(realWidth, realWidth);
	}
}
