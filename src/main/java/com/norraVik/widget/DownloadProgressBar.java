/*
 * ProgressBar that draws a centered label over its bar, picked by an integer download state set
 * through setDownloadState. The label is drawn once in textPaint's color and again in white,
 * clipped to the part the filled bar covers, so letters turn white as progress passes under them.
 * Any state change to a value other than 3 or 4 resets progress to 0.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zallarix.implayer.R;

/**
 * 自定义进度条
 */

public class DownloadProgressBar extends ProgressBar {
	private TextPaint textPaint;             //定义画笔
	private TextPaint progressTextPaint;     //用于填充进度条文字
	/**
	 * States 0 to 5 each pick a label in getDisplayText; any other value gives no label.
	 */
	private int downloadState = 0;                    //记录当前下载状态
	private Rect textBounds;                 //用于测量进度文字的宽度和高度


	public DownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//初始化非填充画笔
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;
		// Runs while downloadState is still 0, so a new bar starts at progress 0.
		resetProgress();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
		textPaint.setFakeBoldText(true);
		textPaint.setColor(getResources().getColor(R.color.game_center_progressBar));

		//初始化填充画笔
		progressTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		progressTextPaint.density = getResources().getDisplayMetrics().density;
		progressTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
		progressTextPaint.setFakeBoldText(true);
		progressTextPaint.setColor(Color.WHITE);

		textBounds = new Rect();
	}
	
	public DownloadProgressBar(Context context) {
		this(context, null);
	}
	
	public DownloadProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Setting the same state again neither resets nor redraws, so progress set during state 3 is
	 * kept.
	 */
	public void setDownloadState(int state) {
		if (this.downloadState != state) {
			this.downloadState = state;
			resetProgress();
			invalidate();
		}
	}

	// 下载中(3)和暂停(4)以外的状态进度归零
	private void resetProgress() {
		if (downloadState != 3 && downloadState != 4) {
			setProgress(0);
		}
	}

	private String getDisplayText() {
		switch (downloadState) {
		case 0:
			return getResources().getString(R.string.download);
		case 1:
			return getResources().getString(R.string.install);
		case 2:
			return getResources().getString(R.string.open_with_other_app);
		case 3:
			// Shows the raw progress with a percent sign, e.g. 42 becomes "42%".
			return getProgress() + "%";
		case 4:
			return getResources().getString(R.string.continue_hint);
		case 5:
			return getResources().getString(R.string.view);
		default:
			return "";
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// An empty label, from an unknown state, leaves only the bar drawn.
		if (!TextUtils.isEmpty(getDisplayText())) {
			//进度文字
			textPaint.getTextBounds(getDisplayText(), 0, getDisplayText().length(), textBounds);

			// Subtracting the bounds' center moves the text's center to the view's center: width
			// 200 and centerX 30 give x = 70.
			int x = getWidth() / 2 - textBounds.centerX();
			int y = getHeight() / 2 - textBounds.centerY();

			canvas.drawText(getDisplayText(), x, y, textPaint);

			// Progress is taken as a percent of width: 50 on width 200 gives 100 px; with x 70 and
			// text width 60 the clip spans 70 to 100, so the left half turns white.
			float progressBarPixels = (float) getProgress() / 100 * getWidth();
			if (progressBarPixels > x) {

				// save and restore keep the clip limited to the white copy.
				canvas.save();

				canvas.clipRect(x, 0, Math.min(progressBarPixels, x + textBounds.width()), getHeight());
				canvas.drawText(getDisplayText(), x, y, progressTextPaint);

				canvas.restore();
			}
		}

	}
}
