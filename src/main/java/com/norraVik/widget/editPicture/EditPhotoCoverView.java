/*
 * Draws a black mask over the whole view except showRect, as four bands above, left of, right of
 * and below it. For a 100x200 view with showRect (10, 20, 90, 180), the bands cover y 0 to 20 and
 * 180 to 200 across the full width, and x 0 to 10 and 90 to 100 between y 20 and 180, leaving the
 * rectangle itself unmasked.
 */
package com.norraVik.widget.editPicture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.implayer.R;

public class EditPhotoCoverView extends View {

	// 成员变量
	private Rect showRect = new Rect();
	// 遮罩
	private Paint maskPaint;

	// 构造器
	public EditPhotoCoverView(Context context) {
		super(context);
		initPaint();
	}

	public EditPhotoCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public EditPhotoCoverView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	// 设置颜色
	private void initPaint() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(getResources().getColor(R.color.black));
	}

	/**
	 * The given Rect object itself is kept, not copied, and the view redraws only when it differs
	 * from the current one by equals.
	 */
	public void setShowRect(Rect showRect) {
		// 检查是否有变化
		if (!this.showRect.equals(showRect)) {
			this.showRect = showRect;
			// 重新绘制
			invalidate();
		}
	}

	// 绘制
	@Override
	protected void onDraw(Canvas canvas) {
		// 上
		canvas.drawRect(0, 0, getWidth(), showRect.top, maskPaint);
		// 左
		canvas.drawRect(0, showRect.top, showRect.left, showRect.bottom,
				maskPaint);
		// 右
		canvas.drawRect(showRect.right, showRect.top, getWidth(),
				showRect.bottom, maskPaint);
		// 下
		canvas.drawRect(0, showRect.bottom, getWidth(), getHeight(), maskPaint);
	}

}
