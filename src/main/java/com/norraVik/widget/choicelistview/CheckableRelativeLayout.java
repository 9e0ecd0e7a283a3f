/*
 * A RelativeLayout that acts as one Checkable for a list row and mirrors its checked state onto
 * the Checkable views inside it. onFinishInflate walks the inflated children once and caches each
 * Checkable it finds. setChecked and toggle then pass the change to that cache. The layout can
 * also be told to take all touch events away from its children.
 */
package com.norraVik.widget.choicelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	private boolean checked; // 记录是否被选中
	/**
	 * Filled only once, in onFinishInflate, so Checkable views added later are not updated.
	 */
	private List<Checkable> checkableViews; // 记录内部checkable的View
	private boolean interceptTouch = false; // 记录是否拦截TouchEvent

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState(attrs);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState(attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean value) {
		this.checked = value;
		for (Checkable item : checkableViews) {
			item.setChecked(value);
		}
	}

	@Override
	public void toggle() {
		this.checked = !checked;
		// Each child flips from its own current state rather than being set to the layout's new
		// value.
		for (Checkable item : checkableViews) {
			item.toggle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		/*
		 * Collect the checkable views of the whole child hierarchy recursively.
		 */
		final int count = this.getChildCount();
		for (int i = 0; i < count; ++i) {
			collectCheckables(this.getChildAt(i));
		}
	}

	/**
	 * 初始化记录checkable变量
	 */
	private void initState(AttributeSet attrs) {
		this.checked = false;
		this.checkableViews = new ArrayList<Checkable>(5);
	}

	/**
	 * 递归调用元件获取元件下全部checkable元件
	 * @param view 父元件
	 */
	private void collectCheckables(View view) {
		// The Checkable test runs before the visibility test, so a GONE Checkable is still
		// collected, while the children of a GONE ViewGroup are skipped.
		if (view instanceof Checkable) {
			checkableViews.add((Checkable) view);
		}

		if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
			final ViewGroup parent = (ViewGroup) view;
			final int count = parent.getChildCount();
			for (int i = 0; i < count; ++i) {
				collectCheckables(parent.getChildAt(i));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When set, every touch event is delivered to this layout and its children receive none.
		return interceptTouch ? true : super.onInterceptTouchEvent(ev);
	}

	public void setInterceptTouchEvent(boolean intercept) {
		this.interceptTouch = intercept;
	}
}
