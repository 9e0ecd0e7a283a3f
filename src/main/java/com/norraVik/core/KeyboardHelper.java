package com.norraVik.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norraVik.widget.ChatKeyboardListener;

/**
 * Watches whether the soft keyboard is up over an activity's window: it is when the window's
 * visible part is more than a quarter shorter than the window. The listener hears each change.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View m_root;
	private ChatKeyboardListener m_listener = null;
	private boolean m_showing = false;

	public KeyboardHelper(Activity activity) {
		m_root = activity.getWindow().getDecorView();
		m_root.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setListener(ChatKeyboardListener listener) {
		m_listener = listener;
	}

	public boolean isShowing() {
		return m_showing;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		m_root.getWindowVisibleDisplayFrame(visible);
		boolean showing = m_root.getHeight() - visible.bottom > m_root.getHeight() / 4;
		if (showing != m_showing) {
			m_showing = showing;
			if (m_listener != null) {
				m_listener.onKeyboardChanged(showing);
			}
		}
	}
}
