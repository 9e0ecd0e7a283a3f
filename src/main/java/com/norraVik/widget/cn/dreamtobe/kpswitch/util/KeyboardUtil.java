package com.norraVik.widget.cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard and panel switch library's keyboard side (not served, so written here): hears the
 * soft keyboard come and go by the window's visible height, keeps its last height for the panel
 * that takes its place, and hides it.
 */
public class KeyboardUtil {
	private static int s_keyboardHeight = 0;

	public interface OnKeyboardShowingListener {
		void onKeyboardShowing(boolean showing);
	}

	/** Tells the listener each time the keyboard shows or hides; the panel takes its height. */
	public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity act, final View panel,
			final OnKeyboardShowingListener listener) {
		final View content = act.findViewById(android.R.id.content);
		ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean m_showing = false;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				content.getWindowVisibleDisplayFrame(r);
				int hidden = content.getRootView().getHeight() - r.bottom;
				boolean showing = hidden > content.getRootView().getHeight() / 4;
				if (showing && hidden != s_keyboardHeight) {
					s_keyboardHeight = hidden;
					ViewGroup.LayoutParams params = panel.getLayoutParams();
					if (params != null) {
						params.height = hidden;
						panel.setLayoutParams(params);
					}
				}
				if (showing != m_showing) {
					m_showing = showing;
					listener.onKeyboardShowing(showing);
				}
			}
		};
		content.getViewTreeObserver().addOnGlobalLayoutListener(l);
		return l;
	}

	public static void detach(Activity act, ViewTreeObserver.OnGlobalLayoutListener l) {
		act.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(l);
	}

	/** The keyboard's last height, or a third of the screen before it showed. */
	public static int getValidPanelHeight(Context context) {
		return s_keyboardHeight > 0 ? s_keyboardHeight : context.getResources().getDisplayMetrics().heightPixels / 3;
	}

	public static void showKeyboard(View view) {
		view.requestFocus();
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	public static void hideKeyboard(View view) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
