package com.norraVik.misc;

import android.graphics.Bitmap;

/** What EmoFrameCache keeps. */
public class EmoCacheTypes {
	/** An emoticon's frames and how long each shows, in steps of 33 ms. */
	public static class EmoFrames {
		public final Bitmap[] bitmaps;
		public final int[] delays;

		public EmoFrames(Bitmap[] bitmaps, int[] delays) {
			this.bitmaps = bitmaps;
			this.delays = delays;
		}
	}
}
