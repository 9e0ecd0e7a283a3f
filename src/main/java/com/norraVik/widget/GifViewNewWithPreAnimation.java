/*
 * Plays a separate lead-in sequence a set number of times before moving on to the main frame
 * sequence inherited from GifViewNew. setPreAnimationFrames loads the main frames through the
 * parent and then decodes the lead-in frames. onDraw picks a frame set by preAnimating, and
 * advanceFrame steps the lead-in until it has wrapped the required number of times, then steps the
 * main sequence.
 */
package com.norraVik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

//此版本在开始时，前面多加了一些图片资源循环播放，然后再继续播放原本的序列帧图片资源
public class GifViewNewWithPreAnimation extends GifViewNew {

	/**
	 * Stays true until the lead-in has wrapped preAnimationLoops times, and then stays false.
	 */
	private boolean preAnimating = true;
	private int preAnimationLoops = 1;
	private int preLoopCount = 0;
	private int[] preFrameIds = null;
	private int[] preFrameDurations = null;
	private Bitmap[] preFrames = null;
	private int preFrameIndex = 0;
	private int preFrameTick = 0;

	public GifViewNewWithPreAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GifViewNewWithPreAnimation(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifViewNewWithPreAnimation(Context context) {	//创建一个自定义的view会调用这个构造函数
		super(context);
	}

	/**
	 * A loops value of zero or less skips the lead-in at once, since the count starts at 0.
	 * preFrameIds and preFrameDurations must have equal lengths, for the same reason as the main
	 * arrays.
	 */
	public void setPreAnimationFrames(int[] frameResIds, int[] frameDurations
			, int[] preFrameIds, int[] preFrameDurations, int loops) {
		this.preAnimating = true;
		this.preAnimationLoops = loops;
		this.preLoopCount = 0;
		if (this.preLoopCount >= this.preAnimationLoops) {
			this.preAnimating = false;
		}
		this.loadFrameResources(frameResIds, frameDurations);
		this.preFrameIds = preFrameIds;
		this.preFrameDurations = preFrameDurations;
		this.preFrames = new Bitmap[preFrameDurations.length];
		Resources res = this.getResources();
		for (int i = 0; i < this.preFrameIds.length; ++i) {
			this.preFrames[i] = BitmapFactory.decodeResource(res, this.preFrameIds[i]);
		}
		this.preFrameIndex = 0;
		this.preFrameTick = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (scaleEnabled) {
			canvas.scale(scale, scale);
		}
		// Draws from the lead-in frames until the lead-in ends, then from the inherited main
		// frames.
		if (this.preAnimating) {
			canvas.drawBitmap(this.preFrames[this.preFrameIndex], 0, 0, null);
		} else {
			canvas.drawBitmap(this.frames[this.frameIndex], 0, 0, null);
		}
	}

	@Override
	public void advanceFrame() {
		long nowFrame = System.currentTimeMillis();
		if (paused || nowFrame - lastFrameTime < 30) {
			return;
		}
		// With loops 2 and lead-in durations {1,1}, ticks 1 to 3 only move the lead-in. Tick 4
		// wraps it a second time, clears preAnimating and falls through, so that same call also
		// counts the first main tick.
		if (this.preAnimating) {
			this.preFrameTick += 1;
			if (this.preFrameTick >= this.preFrameDurations[this.preFrameIndex]) {
				++this.preFrameIndex;
				this.preFrameTick = 0;
			}
			lastFrameTime = System.currentTimeMillis();
			if (this.preFrameIndex >= this.preFrameIds.length) {
				this.preFrameIndex = 0;
				this.preLoopCount += 1;
				if (this.preLoopCount >= this.preAnimationLoops) {
					this.preAnimating = false;
				} else {
					// The lead-in wrapped but loops remain, so the main sequence does not tick in
					// this call.
					return;
				}
			} else {
				return;
			}
		}
		// Reached only after the lead-in has finished, and uses the same tick-and-wrap rule as
		// GifViewNew.advanceFrame.
		this.frameTick += 1;
		if (this.frameTick >= this.frameDurations[this.frameIndex]) {
			++this.frameIndex;
			this.frameTick = 0;
		}
		if (this.frameIndex >= this.frameResIds.length) {
			this.frameIndex = 0;
		}
		lastFrameTime = System.currentTimeMillis();
	}

}
