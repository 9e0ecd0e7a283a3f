package com.norraVik.util.camera;

import android.graphics.Bitmap;

/** A camera whose preview frames are handed on, and from which a picture is taken. */
public interface PreviewFrameSource {
	/** Each preview frame (NV21) and its size. */
	interface PreviewFrameCallback {
		void onPreviewFrame(byte[] data, int width, int height);
	}

	/** The picture taken, or why there is none (1 the camera did not open, 2 no picture came). */
	interface CaptureCallback {
		void onTakePictureFinished(Bitmap bitmap);

		void onError(int type, boolean resetPreview);
	}

	void setPreviewFrameCallback(PreviewFrameCallback callback);

	void setCaptureCallback(CaptureCallback callback);
}
