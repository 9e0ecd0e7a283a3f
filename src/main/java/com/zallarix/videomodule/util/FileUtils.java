package com.zallarix.videomodule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.norraVik.misc.ImageSaver;

import java.io.File;

/** The video module's files (the photo taken, the video and its cover) and the times it shows. */
public class FileUtils {
	public static boolean isExist(String path) {
		return path != null && new File(path).isFile();
	}

	public static void delete(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		return bitmap != null && ImageSaver.saveBitmap(bitmap, path);
	}

	public static Bitmap decodeBitmap(String path) {
		return ImageSaver.decodeFile(path, null);
	}

	/** A time (ms) as minutes and seconds, "01:05". */
	public static String formatTime(long millis) {
		return DateUtils.formatElapsedTime(millis / 1000);
	}

	/** The time (ms) in whole seconds, rounded. */
	public static int toSeconds(int millis) {
		return Math.round(millis / 1000f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
