package com.norraVik.misc;

import com.norraVik.activity.BaseActivity;

/**
 * A request for a photo or a video of the camera screen (TakePhotoAndVideoActivity, set in the
 * SelectorManager): its callback gets the photo (edited or as taken), the video, or why there is
 * none, on the screen that has it (which the callback is to close).
 */
public class CameraCaptureHelper {
	public interface ResultCallback {
		void onPhotoResult(BaseActivity act, PhotoResult result);

		void onVideoResult(BaseActivity act, VideoResult result);

		void onFailure(BaseActivity act, String reason);
	}

	public static class PhotoResult {
		public String path;
	}

	/** A video's file, size (pixels) and length (s). */
	public static class VideoResult {
		public String path;
		public int width;
		public int height;
		public int duration;
	}

	private final ResultCallback m_callback;

	public CameraCaptureHelper(ResultCallback callback) {
		m_callback = callback;
	}

	public ResultCallback getResultCallback() {
		return m_callback;
	}
}
