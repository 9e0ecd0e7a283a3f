package com.norraVik.misc;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.Charset;

/** Input filters of the text fields. */
public class InputFilterUtil {
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * A filter keeping a field within maxBytes bytes as GBK counts them (two a CJK character, one a
	 * Latin letter), cutting what is typed or pasted at the limit; then the filters of more, if any.
	 */
	public static InputFilter[] createLengthFilters(final int maxBytes, InputFilter... more) {
		InputFilter length = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int room = maxBytes - bytes(dest.subSequence(0, dstart)) - bytes(dest.subSequence(dend, dest.length()));
				int keep = start;
				while (keep < end) {
					int next = keep + Character.charCount(Character.codePointAt(source, keep));
					room -= bytes(source.subSequence(keep, next));
					if (room < 0) {
						break;
					}
					keep = next;
				}
				return keep == end ? null : source.subSequence(start, keep);
			}
		};
		InputFilter[] filters = new InputFilter[1 + (more == null ? 0 : more.length)];
		filters[0] = length;
		for (int i = 1; i < filters.length; i++) {
			filters[i] = more[i - 1];
		}
		return filters;
	}

	private static int bytes(CharSequence text) {
		return text.toString().getBytes(GBK).length;
	}
}
