package com.norraVik.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads and writes pictures' files and tells the media scanner of them; a web page's pictures
 * are kept given as Base64, fetched from their address, or the page drawn.
 */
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

	public static Bitmap decodeBase64(String data) {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The picture's Base64 content written to dir/name; false when it cannot be. */
	public static boolean saveBase64(String data, String dir, String name) {
		try {
			return write(Base64.decode(data, Base64.DEFAULT), dir, name);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Fetches the picture at url into dir; done hears 2 when it is kept, 3 when it is not. */
	public static void download(final String url, final String dir, final MessageDispatcher done) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try (InputStream in = new URL(url).openStream()) {
					java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					ok = write(bytes.toByteArray(), dir, String.valueOf(System.currentTimeMillis()));
				} catch (IOException e) {
					Logger.error("ImageSaver, " + url + ": " + e);
					ok = false;
				}
				if (done != null) {
					done.send(ok ? 2 : 3, 0, null);
				}
			}
		}, "image-saver").start();
	}

	/** The view as it shows now, kept as a PNG in dir; null when it cannot be. */
	public static File capture(View view, String dir) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(dir, "capture_" + System.currentTimeMillis() + ".png");
		try (OutputStream out = open(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean write(byte[] bytes, String dir, String name) {
		try (OutputStream out = open(new File(dir, name))) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			Logger.error("ImageSaver, " + name + ": " + e);
			return false;
		}
	}

	private static OutputStream open(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		return new FileOutputStream(file);
	}
}
