package com.zallarix.videomodule.util;

/** Hears what the record view ends with: a photo (to edit, or as taken), a video, or no result. */
public interface CameraListener {
	void onPhotoConfirmed(String path, boolean hasEdit, boolean originalPhoto);

	void onVideoConfirmed(String path, int duration, int width, int height);

	void onClose();

	void onExit(int code);
}
