package com.zallarix.videomodule.recordViewGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round capture button, fed the record view's touches (screen points): a tap takes a photo
 * (onRecordStart); held for the press time it records a video (onRecordEnd) until it is let go
 * or the longest time has passed (onRecordResult), the ring filling meanwhile.
 */
public class CaptureButton extends View {
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CaptureLayout.CaptureListener m_listener = null;
	private int m_maxDuration = 10 * 1000;
	private int m_pressDuration = 500;
	private boolean m_pressed = false;
	private long m_recordStart = -1;

	private final Runnable m_startRecord = new Runnable() {
		@Override
		public void run() {
			m_recordStart = SystemClock.uptimeMillis();
			if (m_listener != null) {
				m_listener.onRecordEnd();
			}
			postDelayed(m_endRecord, m_maxDuration);
			invalidate();
		}
	};

	private final Runnable m_endRecord = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	public CaptureButton(Context context, int size) {
		super(context);
		setMinimumWidth(size);
		setMinimumHeight(size);
	}

	/** The longest video and how long a press is held before it records (ms). */
	public void setZoom(int maxDuration, int pressDuration) {
		m_maxDuration = maxDuration;
		m_pressDuration = pressDuration;
	}

	public void setCaptureListener(CaptureLayout.CaptureListener listener) {
		m_listener = listener;
	}

	/** A touch at the screen point (x, y); whether it belongs to the button. */
	public boolean handleTouch(int action, float x, float y) {
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				int[] at = new int[2];
				getLocationOnScreen(at);
				m_pressed = getVisibility() == VISIBLE && x >= at[0] && x < at[0] + getWidth() && y >= at[1] && y < at[1] + getHeight();
				if (m_pressed) {
					postDelayed(m_startRecord, m_pressDuration);
				}
				return m_pressed;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!m_pressed) {
					return false;
				}
				m_pressed = false;
				removeCallbacks(m_startRecord);
				if (m_recordStart >= 0) {
					finish();
				} else if (m_listener != null) {
					m_listener.onRecordStart();
				}
				return true;
			default:
				return m_pressed;
		}
	}

	private void finish() {
		removeCallbacks(m_endRecord);
		m_recordStart = -1;
		m_pressed = false;
		if (m_listener != null) {
			m_listener.onRecordResult(true);
		}
		invalidate();
	}

	public void reset() {
		removeCallbacks(m_startRecord);
		removeCallbacks(m_endRecord);
		m_pressed = false;
		m_recordStart = -1;
		invalidate();
	}

	public void release() {
		reset();
		m_listener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		RectF ring = new RectF(4, 4, size - 4, size - 4);
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_recordStart >= 0 ? Color.RED : Color.WHITE);
		canvas.drawCircle(size / 2, size / 2, size / 3, m_paint);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(6);
		m_paint.setColor(Color.LTGRAY);
		canvas.drawOval(ring, m_paint);
		if (m_recordStart >= 0) {
			m_paint.setColor(Color.GREEN);
			canvas.drawArc(ring, -90, 360f * (SystemClock.uptimeMillis() - m_recordStart) / m_maxDuration, false, m_paint);
			postInvalidateDelayed(100);
		}
	}
}
