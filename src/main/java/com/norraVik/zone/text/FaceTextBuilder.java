package com.norraVik.zone.text;

import android.text.Spannable;
import android.text.style.RelativeSizeSpan;

import com.norraVik.core.MainApp;

/**
 * Emoticons in texts: a face is written as its code (e.g. "[smile]") and shown as its emoji.
 * A builder converting (new FaceTextBuilder(true)) turns the codes of the text it is given into
 * the emoji; applySpans shows the emoji of its range a size larger.
 */
public class FaceTextBuilder {
	/** The faces: code, emoji, in turn. */
	public static final String[] FACES = { "[smile]", "\uD83D\uDE00", "[laugh]", "\uD83D\uDE02", "[wink]", "\uD83D\uDE09",
			"[love]", "\uD83D\uDE0D", "[cool]", "\uD83D\uDE0E", "[cry]", "\uD83D\uDE22", "[angry]", "\uD83D\uDE20",
			"[shock]", "\uD83D\uDE31", "[thumb]", "\uD83D\uDC4D", "[heart]", "\u2764" };

	private final boolean m_convert;
	private String m_text = "";
	private int m_start = 0;
	private int m_end = 0;

	public FaceTextBuilder(boolean convert) {
		m_convert = convert;
	}

	public void setText(String text) {
		m_text = m_convert ? convert(text) : text;
	}

	public String getText() {
		return m_text;
	}

	public void setRange(int start, int end) {
		m_start = start;
		m_end = end;
	}

	public void applySpans(MainApp app, Spannable text) {
		for (int i = 1; i < FACES.length; i += 2) {
			for (int at = text.toString().indexOf(FACES[i], m_start); at >= 0 && at + FACES[i].length() <= m_end;
					at = text.toString().indexOf(FACES[i], at + 1)) {
				text.setSpan(new RelativeSizeSpan(1.3f), at, at + FACES[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** The text with each face code turned into its emoji. */
	public static String convert(String text) {
		for (int i = 0; text != null && i < FACES.length; i += 2) {
			text = text.replace(FACES[i], FACES[i + 1]);
		}
		return text;
	}
}
