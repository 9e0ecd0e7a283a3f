package com.norraVik.misc;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Turns pictures. */
public class BitmapRotator {
	/** The bitmap turned by degrees about (px, py); itself when the turn is a whole circle. */
	public static Bitmap rotate(Bitmap bitmap, float degrees, float px, float py) {
		if (bitmap == null || degrees % 360f == 0f) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees, px, py);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
