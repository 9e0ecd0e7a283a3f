package com.norraVik.widget.crophead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The crop frame over the picture: a square, four fifths of the view's shorter side, in the
 * middle of the view below the top bar; the area around it is dimmed. The listener hears when the
 * frame has been drawn, its place then known.
 */
public class ClipView extends View {
	public interface OnDrawCompleteListener {
		void onDrawComplete();
	}

	private final Paint m_mask = new Paint();
	private final Paint m_border = new Paint();
	private int m_topBarHeight = 0;
	private OnDrawCompleteListener m_listener = null;

	public ClipView(Context context) {
		super(context);
		m_mask.setColor(0xaa000000);
		m_border.setColor(0xffffffff);
		m_border.setStyle(Paint.Style.STROKE);
		m_border.setStrokeWidth(2f);
	}

	public void setCustomTopBarHeight(int height) {
		m_topBarHeight = height;
	}

	public int getCustomTopBarHeight() {
		return m_topBarHeight;
	}

	public void addOnDrawCompleteListener(OnDrawCompleteListener listener) {
		m_listener = listener;
	}

	public void removeOnDrawCompleteListener() {
		m_listener = null;
	}

	public int getClipWidth() {
		return Math.min(getWidth(), getHeight() - m_topBarHeight) * 4 / 5;
	}

	public int getClipHeight() {
		return getClipWidth();
	}

	public int getClipLeftMargin() {
		return (getWidth() - getClipWidth()) / 2;
	}

	public int getClipTopMargin() {
		return m_topBarHeight + (getHeight() - m_topBarHeight - getClipHeight()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getClipLeftMargin();
		int top = getClipTopMargin();
		int right = left + getClipWidth();
		int bottom = top + getClipHeight();
		canvas.drawRect(0, m_topBarHeight, getWidth(), top, m_mask);
		canvas.drawRect(0, top, left, bottom, m_mask);
		canvas.drawRect(right, top, getWidth(), bottom, m_mask);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), m_mask);
		canvas.drawRect(left - 2, top - 2, right + 2, bottom + 2, m_border);
		if (m_listener != null) {
			m_listener.onDrawComplete();
		}
	}
}
