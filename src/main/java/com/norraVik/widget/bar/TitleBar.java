/*
 * Finds the four views of a header under a root view by id and lets callers set the title, show or
 * hide the back, close and right buttons and give each a click listener. A hidden button is set to
 * GONE, so it gives up its space in the layout.
 */
package com.norraVik.widget.bar;

import android.view.View;
import android.widget.TextView;

import com.zallarix.implayer.R;

/** The header of the web pages (layout web_title_bar): back, close, the title and a right button. */
public class TitleBar {
	private final TextView m_title;
	private final View m_left;
	private final View m_close;
	private final View m_right;

	/**
	 * The root must hold views with all four ids; a missing one is null here, and the first setter
	 * that uses it throws.
	 */
	public TitleBar(View root) {
		m_title = (TextView) root.findViewById(R.id.title);
		m_left = root.findViewById(R.id.web_title_back);
		m_close = root.findViewById(R.id.web_title_close);
		m_right = root.findViewById(R.id.web_title_right);
	}

	public void setTitle(String title) {
		m_title.setText(title);
	}

	public void setLeftBtnVisible(boolean visible) {
		m_left.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftBtnClickListener(View.OnClickListener listener) {
		m_left.setOnClickListener(listener);
	}

	public void setCloseVisible(boolean visible) {
		m_close.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCloseBtnClickListener(View.OnClickListener listener) {
		m_close.setOnClickListener(listener);
	}

	public void setRightBtnVisible(boolean visible) {
		m_right.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightBtnClickListener(View.OnClickListener listener) {
		m_right.setOnClickListener(listener);
	}

	/**
	 * Handed out so callers can change the right button beyond its visibility and click.
	 */
	public View getRightBtn() {
		return m_right;
	}

	/** The title's touches go to the detector (e.g. a double tap). */
	public void setGestureDetector(final android.view.GestureDetector detector) {
		// Replaces any touch listener the title had; a touch is consumed only when the detector
		// reports it handled.
		m_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}
}
