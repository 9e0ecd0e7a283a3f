package com.norraVik.widget.shimmer;

import android.content.res.TypedArray;

/**
 * How a shimmer looks and runs: a band of light (highlight) sweeping over a dimmed base once per
 * duration (ms), from the start or only when started. The alpha kind draws both as white of the
 * given alphas; the plain kind a grey base under a white band.
 */
public class ShimmerConfig {
	public boolean autoStart = true;
	public boolean hardwareLayer = false;
	public long duration = 1000;
	public int baseColor = 0x22000000;
	public int highlightColor = 0x99FFFFFF;

	public static class ShimmerConfigBuilder {
		protected final ShimmerConfig m_config = new ShimmerConfig();

		/** The layout's attributes (ShimmerFrameLayout): auto start, base alpha, duration, highlight alpha. */
		public ShimmerConfigBuilder applyAttributes(TypedArray array) {
			m_config.autoStart = array.getBoolean(0, m_config.autoStart);
			m_config.duration = array.getInt(2, (int) m_config.duration);
			if (array.hasValue(1)) {
				m_config.baseColor = alpha(array.getFloat(1, 0), m_config.baseColor);
			}
			if (array.hasValue(3)) {
				m_config.highlightColor = alpha(array.getFloat(3, 1), m_config.highlightColor);
			}
			return this;
		}

		public ShimmerConfig build() {
			return m_config;
		}
	}

	public static class AlphaShimmerConfigBuilder extends ShimmerConfigBuilder {
		public AlphaShimmerConfigBuilder() {
			m_config.baseColor = 0x4DFFFFFF;
			m_config.highlightColor = 0xFFFFFFFF;
		}
	}

	private static int alpha(float alpha, int color) {
		return ((int) (Math.max(0f, Math.min(1f, alpha)) * 255) << 24) | (color & 0xFFFFFF);
	}
}
