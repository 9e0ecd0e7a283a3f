package com.norraVik.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's visible window frame and tells its listener when the soft keyboard pops
 * up, closes or changes height (the part of the content view the keyboard covers), and the
 * content view's visible height.
 */
public class SoftKeyBoardHeightAssistant implements ViewTreeObserver.OnGlobalLayoutListener {
	public interface Listener {
		void onSoftPop(int keyboardHeight);

		void onSoftClose(int keyboardHeight);

		void onSoftChanegHeight(int keyboardHeight);

		void onUpdateContentViewHeight(int contentViewHeight);
	}

	private final View m_content;
	private Listener m_listener = null;
	private int m_keyboardHeight = 0;

	public SoftKeyBoardHeightAssistant(Activity act) {
		m_content = act.findViewById(android.R.id.content);
		m_content.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void register(Listener listener) {
		m_listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		m_content.getWindowVisibleDisplayFrame(visible);
		int[] pos = new int[2];
		m_content.getLocationOnScreen(pos);
		int height = Math.max(0, pos[1] + m_content.getHeight() - visible.bottom);
		if (m_listener == null) {
			return;
		}
		m_listener.onUpdateContentViewHeight(visible.bottom - pos[1]);
		if (height > 0 && m_keyboardHeight == 0) {
			m_listener.onSoftPop(height);
		} else if (height == 0 && m_keyboardHeight > 0) {
			m_listener.onSoftClose(m_keyboardHeight);
		} else if (height != m_keyboardHeight) {
			m_listener.onSoftChanegHeight(height);
		}
		m_keyboardHeight = height;
	}
}
