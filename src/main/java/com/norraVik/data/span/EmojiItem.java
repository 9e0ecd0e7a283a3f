package com.norraVik.data.span;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.norraVik.core.MainApp;
import com.norraVik.data.type.EmojiType;
import com.zallarix.implayer.R;

/**
 * A unit of the chat input that is not plain text, such as an @ of a member ("@name;" with the
 * member's account id): its text is coloured over its range and the field deletes it whole.
 */
public class EmojiItem {
	private boolean m_editable = false;
	private String m_id = null;
	private String m_text = "";
	private EmojiType m_type = EmojiType.DEFAULT;
	private int m_start = 0;
	private int m_end = 0;

	public void setEditable(boolean editable) {
		m_editable = editable;
	}

	public void setId(String id) {
		m_id = id;
	}

	public void setText(String text) {
		m_text = text;
	}

	public String getText() {
		return m_text;
	}

	public void setType(EmojiType type) {
		m_type = type;
	}

	public void setRange(int start, int end) {
		m_start = start;
		m_end = end;
	}

	/** Colours the item's range of text (the whole item, kept as one while it is edited). */
	public void applySpans(MainApp app, Spannable text) {
		int flags = m_editable ? Spannable.SPAN_EXCLUSIVE_EXCLUSIVE : Spannable.SPAN_INCLUSIVE_EXCLUSIVE;
		text.setSpan(new ForegroundColorSpan(app.getResources().getColor(R.color.chat_mention, null)), m_start, m_end, flags);
	}
}
