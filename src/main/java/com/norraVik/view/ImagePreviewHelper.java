package com.norraVik.view;

/** What the picture views (ZoomImageView, SmoothImageView) tell of a picture they downloaded. */
public class ImagePreviewHelper {
	public interface OnImageLoadCallBack {
		/** The original of a picture is at path; imageHash names it (from its small picture's address). */
		void onImageLoaded(String path, String imageHash);
	}
}
