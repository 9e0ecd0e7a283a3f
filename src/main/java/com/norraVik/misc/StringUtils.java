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
}
