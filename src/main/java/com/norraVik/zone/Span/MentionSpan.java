package com.norraVik.zone.Span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A mention of a user in a text ("@name"): coloured; a tap tells the listener (may be null) the span's tag. */
public class MentionSpan extends ClickableSpan {
	public interface Listener {
		void onMentionClick(String tag);
	}

	private final Listener m_listener;
	private final String m_tag;
	private final String m_text;

	public MentionSpan(Listener listener, String tag, String text) {
		m_listener = listener;
		m_tag = tag;
		m_text = text;
	}

	@Override
	public void onClick(View widget) {
		if (m_listener != null) {
			m_listener.onMentionClick(m_tag);
		}
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(Color.rgb(0x2a, 0x6f, 0xc9));
		paint.setUnderlineText(false);
	}

	@Override
	public String toString() {
		return m_text;
	}
}
