/*
 * Plays a frame animation from decoded bitmaps, loaded from resource ids or passed in directly;
 * the first frame sets the size used for measuring. The host calls advanceFrame repeatedly, which
 * counts at most one tick per 30 ms. Each frame stays on screen for as many ticks as its entry in
 * frameDurations, and the index wraps after the last frame. onDraw draws the current frame, so
 * frames must be loaded before the first draw.
 */
package com.norraVik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

//android 循环读取图片
public class GifViewNew extends View {

	/**
	 * Fields have package access so GifViewNewWithPreAnimation can read and step them directly.
	 */
	boolean paused = false;
	int bitmapWidth = -1;
	int bitmapHeight = -1;
	long lastFrameTime = 0;
	float scale = (float)1.0;	//放大倍率
	boolean scaleEnabled = false;

	int[] frameResIds = null;
	int[] frameDurations = null;
	Bitmap[] frames = null;
	int frameIndex = 0;
	/**
	 * Counts the ticks spent on the current frame, compared against frameDurations[frameIndex].
	 */
	int frameTick = 0;

	public GifViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GifViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifViewNew(Context context) {	//创建一个自定义的view会调用这个构造函数
		super(context);
	}

	/**
	 * frameResIds and frameDurations must have the same length, because frames is sized by
	 * durations but filled by ids. At least one frame is needed, since the size comes from
	 * frames[0].
	 */
	public void loadFrameResources(int[] frameResIds, int[] frameDurations) {
		this.frameResIds = frameResIds;
		this.frameDurations = frameDurations;
		this.frames = new Bitmap[frameDurations.length];
		Resources res = this.getResources();
		for (int i = 0; i < this.frameResIds.length; ++i) {
			this.frames[i] = BitmapFactory.decodeResource(res, this.frameResIds[i]);
		}
		this.bitmapWidth = this.frames[0].getWidth();
		this.bitmapHeight = this.frames[0].getHeight();
		this.frameIndex = 0;
		this.frameTick = 0;
		this.lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Copies the references into a new array, so later changes to the caller's array do not reach
	 * this view. Wrapping still uses frameResIds.length, so it must match the bitmap count.
	 */
	public void setFrameBitmaps(Bitmap[] frames, int[] frameResIds, int[] frameDurations) {
		this.frameResIds = frameResIds;
		this.frameDurations = frameDurations;
		int count = frames.length;
		this.frames = new Bitmap[count];
		for (int i = 0; i < count; ++i) {
			this.frames[i] = frames[i];
		}
		this.bitmapWidth = this.frames[0].getWidth();
		this.bitmapHeight = this.frames[0].getHeight();
		this.frameIndex = 0;
		this.frameTick = 0;
		this.lastFrameTime = System.currentTimeMillis();
	}

	public Bitmap getFirstFrame() {
		// Returns null instead of throwing when nothing has been loaded.
		return this.frames != null && this.frames.length > 0 ? this.frames[0] : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scaleEnabled) {
			canvas.scale(scale, scale);
		}
		canvas.drawBitmap(this.frames[this.frameIndex], 0, 0, null);
	}

	public void setPause(boolean paused) {
		this.paused = paused;
	}

	public void advanceFrame() {
		long nowFrame = System.currentTimeMillis();
		// Paused calls return without touching lastFrameTime, so counting resumes as soon as the
		// pause is lifted.
		if (paused || nowFrame - lastFrameTime < 30) {
			return;
		}
		this.frameTick += 1;
		// With durations {2,1}, frame 0 holds for two ticks and frame 1 for one; the next tick
		// moves the index to 2, which wraps to 0 below.
		if (this.frameTick >= this.frameDurations[this.frameIndex]) {
			++this.frameIndex;
			this.frameTick = 0;
		}
		if (this.frameIndex >= this.frameResIds.length) {
			this.frameIndex = 0;
		}
		lastFrameTime = System.currentTimeMillis();
	}

	public int getScaledWidth() {
		return (int)(this.bitmapWidth * this.scale);
	}

	public int getScaledHeight() {
		return (int)(this.bitmapHeight * this.scale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding_left = getPaddingLeft();
		int padding_right = getPaddingRight();
		int padding_top = getPaddingTop();
		int padding_bottom = getPaddingBottom();
		// Uses the first frame's size for every frame, scaled the same way onDraw scales the
		// canvas.
		int measureWidth = (int)(this.bitmapWidth * this.scale);
		int measuredHeight = (int)(this.bitmapHeight * this.scale);
		int width = Math.max(padding_left + padding_right + measureWidth, getSuggestedMinimumWidth());
		int height = Math.max(padding_top + padding_bottom + measuredHeight, this.getSuggestedMinimumHeight());
		this.setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void setScale(float scale) {
		// Same clamp as GifView: values under 0.8 become 0.8, and drawing starts to apply the
		// scale.
		this.scale = (float)(scale < 0.8 ? 0.8 : scale);
		this.scaleEnabled = true;
	}

}
