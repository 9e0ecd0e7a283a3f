package com.norraVik.data.image;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a preview screen (ImgPreviewActivity) shows and may take some of away, handed to
 * it by the screen that opens it, with the listener that learns, as the preview closes, whether
 * any were taken away.
 */
public class ImgDataHub {
	public interface ImgDataListener {
		void onChanged(boolean changed);
	}

	private final List<String> m_images = new ArrayList<String>();
	private ImgDataListener m_listener = null;

	public synchronized void setImages(List<String> images, ImgDataListener listener) {
		m_images.clear();
		m_images.addAll(images);
		m_listener = listener;
	}

	/** The pictures' paths, as the preview left them. */
	public synchronized List<String> getImages() {
		return m_images;
	}

	public synchronized ImgDataListener getListener() {
		return m_listener;
	}
}
