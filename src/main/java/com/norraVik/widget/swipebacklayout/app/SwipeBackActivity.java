package com.norraVik.widget.swipebacklayout.app;

import android.view.MotionEvent;
import android.view.View;

import com.norraVik.activity.BaseActivity;

/**
 * A screen the user can also leave by dragging it from its left edge to the right: the content
 * follows the finger, and a drag past a third of the width goes back as the back key does
 * (onBackActivity); a shorter one slides the content home again.
 */
public abstract class SwipeBackActivity extends BaseActivity {
	private static final int EDGE_DP = 24;

	private boolean m_swipeBackEnabled = true;
	private boolean m_dragging = false;
	private float m_downX = 0;
	private boolean m_childCancelled = false;

	public void setSwipeBackEnabled(boolean enabled) {
		m_swipeBackEnabled = enabled;
	}

	/** Whether the screen may be dragged back now. */
	protected boolean isSwipeBackEnabled() {
		return m_swipeBackEnabled;
	}

	/** The screen was dragged away: it goes back as the back key does. */
	protected void onSwipeBackFinish() {
		onBackActivity();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = findViewById(android.R.id.content);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_downX = ev.getX();
				m_childCancelled = false;
				m_dragging = isSwipeBackEnabled() && m_downX < EDGE_DP * getResources().getDisplayMetrics().density;
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_dragging) {
					cancelChildTouch(ev);
					content.setTranslationX(Math.max(0, ev.getX() - m_downX));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (m_dragging) {
					m_dragging = false;
					cancelChildTouch(ev);
					boolean back = ev.getActionMasked() == MotionEvent.ACTION_UP
							&& ev.getX() - m_downX > content.getWidth() / 3f;
					content.animate().translationX(0).start();
					if (back) {
						onSwipeBackFinish();
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Ends, once per gesture, the touch the views below received with the down event. */
	private void cancelChildTouch(MotionEvent ev) {
		if (m_childCancelled) {
			return;
		}
		m_childCancelled = true;
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}
}
