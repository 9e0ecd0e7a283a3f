package com.norraVik.misc;

/** Text helpers. */
public class StringUtils {
	/** The parts one after the other; a null part counts as empty. */
	public static String concat(String[] parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				text.append(part);
			}
		}
		return text.toString();
	}

	/** The number the text gives, or def when it gives none. */
	public static int parseInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return def;
		}
	}

	/** Whether two addresses name one page (a trailing "/" aside). */
	public static boolean isSameUrl(String a, String b) {
		return a != null && b != null && a.replaceAll("/+$", "").equals(b.replaceAll("/+$", ""));
	}
}
