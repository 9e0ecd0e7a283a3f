package com.norraVik.util;

import android.text.TextUtils;

/** Text for a page that shows it as HTML: its markup characters written as entities. */
public class SpecialTextUtil {
	public static String handle(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
}
