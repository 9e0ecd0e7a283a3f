/*
 * Reports a long press when a finger rests on the view. Touch down posts a runnable to run 200 ms
 * later. Moving more than 20 pixels on either axis, lifting or cancelling removes it before it
 * runs. The stored listener replaces the view's own long-click handling and is called with a null
 * view.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;

/**
 * 可拖拽按钮空间
 */
public class SortDragView extends RelativeLayout {

	private boolean moved;
	private int lastMotionX, lastMotionY;
	private Runnable longPressRunnable;
	private OnLongClickListener longClickListener;

	public SortDragView(Context context) {
		this(context, null);
	}

	public SortDragView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SortDragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View.inflate(context, R.layout.drag_button_layout, this);

		longPressRunnable = new Runnable() {
			@Override
			public void run() {
				Logger.log("lpe: 触发长按事件");
				// 如果长按Runnable执行时，则触发长按事件咯
				if (longClickListener != null) {
					longClickListener.onLongClick(null);
				}
			}
		};
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Coordinates are relative to this view and truncated to whole pixels.
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			Logger.log("lpe: ACTION_DOWN: mLastMotionX=" + lastMotionX + " ,mLastMotionY=" + lastMotionY);
			moved = false;
			// 延迟触发长按事件
			postDelayed(longPressRunnable, 200);

			break;

		case MotionEvent.ACTION_MOVE:
			Logger.log("lpe: ACTION_MOVE: x=" + x + " ,y=" + y);
			if (!moved) {// 只有移动距离大于20的时候才认为是移动
				// For example, after a touch down at (100, 100), a move to (115, 121) counts
				// because 21 > 20, while a move to (120, 100) does not.
				if (Math.abs(lastMotionX - x) > 20 || Math.abs(lastMotionY - y) > 20) {
					Logger.log("lpe: ACTION_MOVE: moved");
					moved = true;

					// 移动后取消触发长按事件
					removeCallbacks(longPressRunnable);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			Logger.log("lpe: ACTION_UP");
			// 抬起时移除长按事件
			removeCallbacks(longPressRunnable);
			break;

		case MotionEvent.ACTION_CANCEL:
			Logger.log("lpe: ACTION_CANCEL");
			// 取消时也移除长按事件
			removeCallbacks(longPressRunnable);
			break;
		}
		// Every event is consumed here and super is never called, so child views get no touch
		// events.
		return true;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		this.longClickListener = l;
	}
}
