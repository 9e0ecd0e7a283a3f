package com.norraVik.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Reads and writes pictures' files and tells the media scanner of them. */
public class ImageSaver {
	/** The picture of the file as BitmapFactory decodes it with the options; null when it cannot be read. */
	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		if (path == null) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the bitmap as a JPEG (quality 90) to path; false when it could not be written. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		return saveBitmap(bitmap, path, 90);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			Logger.warn("ImageSaver, cannot write " + path + ": " + e);
			new File(path).delete();
			return false;
		}
	}

	/** Asks the media scanner to take the file into the device's albums. */
	public static void scanFile(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(path))));
	}
}
