package com.norraVik.widget.editPicture;

import android.graphics.Paint;
import android.graphics.Path;

/** One stroke of the painting: its path, its paint and its kind (0 pen, 1 eraser, 2 mosaic). */
public class StrokePath {
	private Path m_path;
	private Paint m_paint;
	private int m_type = 0;

	public StrokePath(Path path, Paint paint) {
		m_path = path;
		m_paint = paint;
	}

	public Path getPath() {
		return m_path;
	}

	public void setPath(Path path) {
		m_path = path;
	}

	public Paint getPaint() {
		return m_paint;
	}

	public void setPaint(Paint paint) {
		m_paint = paint;
	}

	public int getType() {
		return m_type;
	}

	public void setType(int type) {
		m_type = type;
	}
}
