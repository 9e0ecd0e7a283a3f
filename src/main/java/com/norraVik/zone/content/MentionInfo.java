package com.norraVik.zone.content;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.norraVik.zone.Span.MentionSpan;
import com.norraVik.zone.text.FaceTextBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mention of user uid by name. In an edit box it shows as "@name" and an end mark (\u0002); it
 * is sent as "[@uid:name]", which the server reads to tell the user and the feed shows as "@name".
 */
public class MentionInfo {
	private static final Pattern SENT = Pattern.compile("\\[@(\\d+):([^\\]]*)\\]");

	private final String m_name;
	private final int m_uid;

	private MentionInfo(String name, int uid) {
		m_name = name;
		m_uid = uid;
	}

	/** The name may start with "@" (any number of them). */
	public static MentionInfo create(String name, int uid) {
		return new MentionInfo(name.replaceFirst("^@+", ""), uid);
	}

	public String getSpanTag() {
		return String.valueOf(m_uid);
	}

	public String getDisplayText() {
		return "@" + m_name + "\u0002";
	}

	public String getSendingText() {
		return "[@" + m_uid + ":" + m_name + "]";
	}

	/** A sent text as shown: its faces, each mention "@name" tapped to the listener (its tag the uid). */
	public static CharSequence toDisplay(Context context, String sent, MentionSpan.Listener listener) {
		String text = sent == null ? "" : sent;
		SpannableStringBuilder shown = new SpannableStringBuilder();
		Matcher matcher = SENT.matcher(text);
		int from = 0;
		while (matcher.find()) {
			shown.append(text, from, matcher.start());
			int start = shown.length();
			shown.append("@").append(matcher.group(2));
			shown.setSpan(new MentionSpan(listener, matcher.group(1), matcher.group(2)), start, shown.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = matcher.end();
		}
		shown.append(text, from, text.length());
		FaceTextBuilder.applyFaces(context, shown);
		return shown;
	}
}
