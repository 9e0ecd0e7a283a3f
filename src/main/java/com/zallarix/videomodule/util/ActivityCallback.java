package com.zallarix.videomodule.util;

import android.graphics.Bitmap;

/** What the camera's recorder (MediaCodecRecorder) tells the record view, from any thread. */
public interface ActivityCallback {
	void onPhotoCaptured(Bitmap bitmap);

	/** The video written to url, duration ms long. */
	void onRecordFinished(String url, int duration);

	void onFocusResult(boolean isSuccess);

	void onFocusChanged(int x, int y);

	/** Why recording cannot go on (RecordVideoView's error codes). */
	void onFail(int code);
}
