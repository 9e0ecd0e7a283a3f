package com.norraVik.widget.bar.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norraVik.misc.DensityUtil;

/**
 * Base of the layouts that hold an input bar over the soft keyboard, with a panel (the auto
 * view) that takes the keyboard's place at the keyboard's height. The keyboard state: 100 nothing
 * up, 102 the panel up, 103 the keyboard up (the panel may be under it). The subclass hears the
 * keyboard through OnSoftPop, OnSoftClose and OnSoftChanegHeight; the height the keyboard last had
 * is kept (dp) for the next panel.
 */
public class AutoHeightLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_NONE = 100;
	public static final int KEYBOARD_STATE_FUNC = 102;
	public static final int KEYBOARD_STATE_BOTH = 103;

	protected Context mContext;
	protected int mAutoViewHeight;
	protected int mKeyboardState = KEYBOARD_STATE_NONE;
	private View mAutoHeightLayoutView = null;

	public AutoHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAutoViewHeight = getDefaultKeyboardHeightDp(context);
	}

	/** The keyboard's height kept from the last time it was up, in dp; 0 before that. */
	protected int getDefaultKeyboardHeightDp(Context context) {
		return Utils.readSpKeyboardHeight(context, 0);
	}

	public void setAutoHeightLayoutView(View view) {
		mAutoHeightLayoutView = view;
	}

	/** The panel becomes height pixels high (the keyboard's height, which is kept). */
	public void setAutoViewHeight(int height) {
		int heightDp = Utils.px2dip(mContext, height);
		if (heightDp > 0 && heightDp != mAutoViewHeight) {
			mAutoViewHeight = heightDp;
			Utils.setDefKeyboardHeight(mContext, heightDp);
		}
		if (mAutoHeightLayoutView != null) {
			ViewGroup.LayoutParams params = mAutoHeightLayoutView.getLayoutParams();
			params.height = height;
			mAutoHeightLayoutView.setLayoutParams(params);
		}
	}

	public void showAutoView() {
		if (mAutoHeightLayoutView != null) {
			mAutoHeightLayoutView.setVisibility(View.VISIBLE);
			setAutoViewHeight(DensityUtil.dpToPx(mAutoViewHeight, mContext));
		}
		mKeyboardState = mKeyboardState == KEYBOARD_STATE_NONE ? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_BOTH;
	}

	public void hideAutoView() {
		if (mAutoHeightLayoutView != null) {
			mAutoHeightLayoutView.setVisibility(View.GONE);
		}
		mKeyboardState = KEYBOARD_STATE_NONE;
	}

	public void OnSoftPop(int height) {
		mKeyboardState = KEYBOARD_STATE_BOTH;
	}

	public void OnSoftClose(int height) {
		mKeyboardState = mKeyboardState == KEYBOARD_STATE_BOTH ? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_NONE;
	}

	public void OnSoftChanegHeight(int height) {
	}
}
