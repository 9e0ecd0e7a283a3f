package com.norraVik.zone.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.norraVik.core.MainApp;
import com.norraVik.data.span.GifSpan;
import com.norraVik.misc.DensityUtil;
import com.zallarix.implayer.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The faces of the chat text. A face is a tag in the text, "@!#1&" name "#!@" ("f01.png" for the
 * first face; "f01.gif" is the same face animated, as a message carries it), shown as its
 * picture over the tag. The FACE_COUNT faces are drawn from the app's own resources, one colour
 * each (chat_face_colors). In an input field (editable) a face is still; in a message an
 * animated face plays (GifSpan).
 */
public class FaceTextBuilder {
	public static final String FACE_TAG = "@!#1&";
	public static final String TAG_END = "#!@";
	public static final Pattern FACE = Pattern.compile("@!#1&([\\w\\$\\#\\=\\.\\-]+?)#!@");
	private static final int FACE_DP = 24;
	public static final int FACE_COUNT = 24;

	private final boolean m_editable;
	private String m_name = null;
	private int m_index = -1;
	private int m_start = 0;
	private int m_end = 0;

	public FaceTextBuilder(boolean editable) {
		m_editable = editable;
	}

	/** Takes a face's name, e.g. "f01.png". */
	public void setText(String name) {
		m_name = name;
		m_index = indexOf(name);
	}

	/** The face's tag as the text holds it; null when the name is no face. */
	public String getText() {
		return m_index < 0 ? null : FACE_TAG + m_name + TAG_END;
	}

	public void setRange(int start, int end) {
		m_start = start;
		m_end = end;
	}

	/** Shows the face over the range of text. */
	public void applySpans(MainApp app, Spannable text) {
		if (m_index < 0) {
			return;
		}
		int size = DensityUtil.dpToPx(FACE_DP, app);
		Object span = !m_editable && m_name.endsWith(".gif") ? new GifSpan(app, m_index)
				: new ImageSpan(getFaceDrawable(app, m_index, size), ImageSpan.ALIGN_BOTTOM);
		text.setSpan(span, m_start, m_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** A message's text with its faces shown. */
	public static CharSequence toSpanned(MainApp app, String text) {
		SpannableString spanned = new SpannableString(text);
		applyFaces(app, spanned);
		return spanned;
	}

	/** Shows each face tag of the text as its face. */
	public static void applyFaces(Context context, Spannable text) {
		MainApp app = (MainApp) context.getApplicationContext();
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			FaceTextBuilder parser = new FaceTextBuilder(false);
			parser.setText(m.group(1));
			parser.setRange(m.start(), m.end());
			parser.applySpans(app, text);
		}
	}

	/** The name of face index (from 0): "f01.png" for the first. */
	public static String getFaceName(int index) {
		return String.format(Locale.ROOT, "f%02d.png", index + 1);
	}

	/** The face a name ("f01.png" or "f01.gif") is, -1 for none. */
	static int indexOf(String name) {
		if (name == null || !name.matches("f\\d\\d\\.(png|gif)")) {
			return -1;
		}
		int index = Integer.parseInt(name.substring(1, 3)) - 1;
		return index < FACE_COUNT ? index : -1;
	}

	/** Face index drawn size pixels wide and high. */
	public static Drawable getFaceDrawable(Context context, int index, int size) {
		GradientDrawable face = new GradientDrawable();
		face.setShape(GradientDrawable.OVAL);
		face.setColor(context.getResources().getIntArray(R.array.chat_face_colors)[index]);
		face.setBounds(0, 0, size, size);
		return face;
	}
}
