package com.norraVik.widget.bar.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the layouts that hold an input bar over the soft keyboard: below the bar a panel (the
 * auto view, e.g. the emoticons) takes the keyboard's place at the keyboard's height. The
 * keyboard state: KEYBOARD_STATE_NONE (neither shows), KEYBOARD_STATE_FUNC (the panel shows
 * without the keyboard), KEYBOARD_STATE_BOTH (the keyboard is up).
 */
public class AutoHeightLayout extends ResizeLayoutNew implements ResizeLayoutNew.OnResizeListener {
	public static final int KEYBOARD_STATE_NONE = 100;
	public static final int KEYBOARD_STATE_FUNC = 102;
	public static final int KEYBOARD_STATE_BOTH = 103;
	private static final int DEFAULT_HEIGHT_DP = 220;

	protected Context mContext;
	protected int mKeyboardState = KEYBOARD_STATE_NONE;
	protected int mAutoViewHeight;
	private View m_autoView = null;

	public AutoHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		int keptDp = getDefaultKeyboardHeightDp(context);
		mAutoViewHeight = Math.round((keptDp > 0 ? keptDp : DEFAULT_HEIGHT_DP) * context.getResources().getDisplayMetrics().density);
		setOnResizeListener(this);
	}

	/** The keyboard's height kept from the last time it was up, in dp; 0 before that. */
	protected int getDefaultKeyboardHeightDp(Context context) {
		return Utils.readSpKeyboardHeight(context, 0);
	}

	/** The panel shown in the keyboard's place (showAutoView, hideAutoView). */
	public void setAutoHeightLayoutView(View view) {
		m_autoView = view;
	}

	public void showAutoView() {
		if (m_autoView != null) {
			setAutoViewHeight(mAutoViewHeight);
			m_autoView.setVisibility(View.VISIBLE);
		}
		if (mKeyboardState == KEYBOARD_STATE_NONE) {
			mKeyboardState = KEYBOARD_STATE_FUNC;
		}
	}

	public void hideAutoView() {
		if (m_autoView != null) {
			m_autoView.setVisibility(View.GONE);
		}
		if (mKeyboardState == KEYBOARD_STATE_FUNC) {
			mKeyboardState = KEYBOARD_STATE_NONE;
		}
	}

	/** The panel becomes height pixels high, the keyboard's height, which is kept for the next start. */
	public void setAutoViewHeight(int height) {
		mAutoViewHeight = height;
		if (height > 0) {
			Utils.setDefKeyboardHeight(mContext, Utils.px2dip(mContext, height));
		}
		if (m_autoView != null) {
			ViewGroup.LayoutParams params = m_autoView.getLayoutParams();
			if (params != null) {
				params.height = height;
				m_autoView.setLayoutParams(params);
			}
		}
	}

	@Override
	public void OnSoftPop(int height) {
		mKeyboardState = KEYBOARD_STATE_BOTH;
		if (height > 0) {
			setAutoViewHeight(height);
		}
	}

	@Override
	public void OnSoftClose(int height) {
		mKeyboardState = (mKeyboardState == KEYBOARD_STATE_BOTH && m_autoView != null
				&& m_autoView.getVisibility() == View.VISIBLE) ? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_NONE;
	}

	@Override
	public void OnSoftChanegHeight(int height) {
		if (height > 0) {
			setAutoViewHeight(height);
		}
	}
}
