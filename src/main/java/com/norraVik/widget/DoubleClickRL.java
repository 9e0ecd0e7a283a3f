/*
 * RelativeLayout that feeds every touch event to a GestureDetector and reports double taps and
 * confirmed single taps to two optional listeners, each called with this view. onTouchEvent keeps
 * the touch stream coming to this view while either listener is set, so the detector sees full tap
 * sequences.
 */
package com.norraVik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 
 * 双击也可监听的RelativeLayout
 *
 */

public class DoubleClickRL extends RelativeLayout {

	/**
	 * Built in the three-argument constructor; both constructors take an AttributeSet.
	 */
	private GestureDetector gestureDetector;
	private OnDoubleClickListener doubleClickListener;
	private OnTopClickListener topClickListener;
	
	public DoubleClickRL(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DoubleClickRL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// SimpleOnGestureListener leaves the other gestures as no-ops, so only the two overridden
		// callbacks act.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (null != doubleClickListener) {
					doubleClickListener.onDoubleClick(DoubleClickRL.this);
				}
				return true;
			}

			/**
			 * 确定事件为单击，还没有双击发生才响应
			 */
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (null != topClickListener) {
					topClickListener.onTopClick(DoubleClickRL.this);
				}
				return true;
			}
			
		});
	}
	

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// The detector's result is ignored. While a tap listener is set the stream is consumed
		// even when super does not, so later events keep arriving and taps are detected.
		return super.onTouchEvent(event) || null != doubleClickListener || null != topClickListener;
	}
	
	/**
	 * Passing null stops the callback; with both listeners null, onTouchEvent returns only super's
	 * result.
	 */
	public void setOnDoubleClickListner(OnDoubleClickListener listener) {
		this.doubleClickListener = listener;
	}
	
	public void setOnTopClickListner(OnTopClickListener listener){
		
		this.topClickListener = listener;
	}
	
	public interface OnDoubleClickListener{
		public void onDoubleClick(View view);
	}
	
	public interface OnTopClickListener{
		public void onTopClick(View view);
	}
}
