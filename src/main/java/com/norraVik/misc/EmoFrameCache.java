/*
 * Draws each face's two frames on first request and caches them by face number. getBitmap,
 * getFrameCount and getFrameDelay all go through the synchronized getFrames, so any of them
 * rebuilds a set whose first frame was recycled. One instance, built on the application context,
 * serves all callers.
 */
package com.norraVik.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.norraVik.zone.text.FaceTextBuilder;

/**
 * The frames of the animated faces, by face number, drawn once and kept: the face, then the face
 * drawn smaller in the same box, so it beats. Frames drawn again when they were recycled.
 */
public class EmoFrameCache {
	private static final int SIZE_DP = 24;
	/**
	 * Every cached entry shares this one array, so changing it changes the delays of all faces.
	 */
	private static final int[] DELAYS = { 10, 10 };
	private static EmoFrameCache s_instance = null;

	private final Context m_context;
	private final SparseArray<EmoCacheTypes.EmoFrames> m_frames = new SparseArray<EmoCacheTypes.EmoFrames>();

	private EmoFrameCache(Context context) {
		// The application context keeps the lasting singleton from holding on to a screen.
		m_context = context.getApplicationContext();
	}

	public static synchronized EmoFrameCache getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new EmoFrameCache(context);
		}
		return s_instance;
	}

	public synchronized EmoCacheTypes.EmoFrames getFrames(int emoId) {
		EmoCacheTypes.EmoFrames frames = m_frames.get(emoId);
		if (frames == null || frames.bitmaps[0].isRecycled()) {
			int size = DensityUtil.dpToPx(SIZE_DP, m_context);
			// Example: at density 2, 24 dp gives a 48 px box, and the second frame's face is 36
			// px.
			frames = new EmoCacheTypes.EmoFrames(new Bitmap[] { draw(emoId, size, size), draw(emoId, size, size * 3 / 4) }, DELAYS);
			m_frames.put(emoId, frames);
		}
		return frames;
	}

	public Bitmap getBitmap(int emoId, int index) {
		return getFrames(emoId).bitmaps[index];
	}

	public int getFrameCount(int emoId) {
		return getFrames(emoId).bitmaps.length;
	}

	public int getFrameDelay(int emoId, int index) {
		return getFrames(emoId).delays[index];
	}

	private Bitmap draw(int emoId, int size, int faceSize) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Drawable face = FaceTextBuilder.getFaceDrawable(m_context, emoId, faceSize);
		// This centres the face: a 48 px box and a 36 px face give an offset of 6 and bounds from
		// 6 to 42.
		int offset = (size - faceSize) / 2;
		face.setBounds(offset, offset, offset + faceSize, offset + faceSize);
		face.draw(new Canvas(bitmap));
		return bitmap;
	}
}
