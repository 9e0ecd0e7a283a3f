package com.norraVik.misc;

import java.util.Locale;

/** A number of bytes as people read it: "512B", "1.5K", "2.3M", "1.1G". */
public class FileSizeFormatter {
	public static String format(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = { "K", "M", "G" };
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", size, units[unit]);
	}
}
