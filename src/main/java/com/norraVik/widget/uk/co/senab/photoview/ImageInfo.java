package com.norraVik.widget.uk.co.senab.photoview;

/**
 * What a picture view learned of a picture it showed, kept by its address (MainApp's image info
 * cache) so that showing it again skips the measuring: the local file, the scale range, and the
 * size to show it at (0 for the view's).
 */
public class ImageInfo {
	private final String m_url;
	private final String m_path;
	private float m_minScale = 1f;
	private float m_maxScale = 2f;
	private int m_width = 0;
	private int m_height = 0;

	public ImageInfo(String url, String path) {
		m_url = url;
		m_path = path;
	}

	public String getUrl() {
		return m_url;
	}

	public String getPath() {
		return m_path;
	}

	public void setScaleRange(float minScale, float maxScale) {
		m_minScale = minScale;
		m_maxScale = maxScale;
	}

	public float getMinScale() {
		return m_minScale;
	}

	public float getMaxScale() {
		return m_maxScale;
	}

	public void setSize(int width, int height) {
		m_width = width;
		m_height = height;
	}

	public int getWidth() {
		return m_width;
	}

	public int getHeight() {
		return m_height;
	}
}
