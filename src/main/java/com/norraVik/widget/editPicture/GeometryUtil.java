package com.norraVik.widget.editPicture;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/** The geometry of the text stickers: rectangles and points turned and scaled about a centre. */
public class GeometryUtil {
	/** Moves the rect so that its centre turns by angle degrees about (cx, cy); its size stays. */
	public static void rotateRect(RectF rect, float cx, float cy, float angle) {
		double rad = Math.toRadians(angle);
		float dx = rect.centerX() - cx;
		float dy = rect.centerY() - cy;
		float x = (float) (cx + dx * Math.cos(rad) - dy * Math.sin(rad));
		float y = (float) (cy + dx * Math.sin(rad) + dy * Math.cos(rad));
		rect.offset(x - rect.centerX(), y - rect.centerY());
	}

	/** Scales the rect about its own centre. */
	public static void scaleRect(RectF rect, float scale) {
		float w = rect.width() * scale / 2f;
		float h = rect.height() * scale / 2f;
		float cx = rect.centerX();
		float cy = rect.centerY();
		rect.set(cx - w, cy - h, cx + w, cy + h);
	}

	/** Turns the point by angle degrees about (cx, cy). */
	public static void rotatePoint(Point point, float cx, float cy, float angle) {
		double rad = Math.toRadians(angle);
		float dx = point.x - cx;
		float dy = point.y - cy;
		point.set((int) (cx + dx * Math.cos(rad) - dy * Math.sin(rad)), (int) (cy + dx * Math.sin(rad) + dy * Math.cos(rad)));
	}

	/** Adds a line's bounds under those of the lines before: as wide as the widest, offsetY taller. */
	public static void joinRect(Rect bounds, Rect line, int offsetX, int offsetY) {
		bounds.right = Math.max(bounds.right, bounds.left + offsetX + line.width());
		bounds.bottom += offsetY;
	}
}
