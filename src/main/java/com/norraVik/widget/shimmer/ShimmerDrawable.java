/*
 * A looping ValueAnimator from 0 to 1 drives the band: each frame invalidates the drawable, and
 * draw reads the animated value to place the gradient. setConfig sets the duration and may
 * auto-start. start needs a config, a callback (the drawable attached to a view) and an animator
 * not already running, so a start before attaching does nothing and has to be repeated. stop
 * cancels and redraws, leaving only the base.
 */
package com.norraVik.widget.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** Draws a ShimmerConfig over its bounds: the base, and the highlight band moving left to right while started. */
class ShimmerDrawable extends Drawable {
	private final Paint m_paint = new Paint();
	private final ValueAnimator m_animator = ValueAnimator.ofFloat(0f, 1f);
	private ShimmerConfig m_config;

	ShimmerDrawable() {
		m_animator.setRepeatCount(ValueAnimator.INFINITE);
		m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidateSelf();
			}
		});
	}

	void setConfig(ShimmerConfig config) {
		m_config = config;
		if (config != null) {
			m_animator.setDuration(config.duration);
		}
		maybeStart();
		invalidateSelf();
	}

	void start() {
		if (m_config != null && !m_animator.isStarted() && getCallback() != null) {
			m_animator.start();
		}
	}

	void stop() {
		m_animator.cancel();
		invalidateSelf();
	}

	boolean isStarted() {
		return m_animator.isStarted();
	}

	/** Starts when the configuration says to start by itself. */
	void maybeStart() {
		if (m_config != null && m_config.autoStart) {
			start();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (m_config == null || b.isEmpty()) {
			return;
		}
		// The band's shader from the previous frame must be cleared, or the base would be painted
		// with it.
		m_paint.setShader(null);
		m_paint.setColor(m_config.baseColor);
		canvas.drawRect(b, m_paint);
		if (isStarted()) {
			// The band is one width wide, and its left edge runs from one width left of the bounds
			// (value 0) to the right edge (value 1); e.g. bounds 0..100 at value 0.5 give x = 0 -
			// 100 + 100 = 0, so the band spans 0..100 with its peak at 50.
			float x = b.left - b.width() + 2 * b.width() * (Float) m_animator.getAnimatedValue();
			// Transparent at both ends with the highlight in the middle; CLAMP keeps everything
			// outside x..x+width transparent, so only the band shows over the base.
			m_paint.setShader(new LinearGradient(x, 0, x + b.width(), 0, new int[] { 0, m_config.highlightColor, 0 }, null,
					Shader.TileMode.CLAMP));
			canvas.drawRect(b, m_paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
