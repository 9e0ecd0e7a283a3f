package com.norraVik.manager;

import com.norraVik.widget.CCEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The units of the chat input that go whole: the faces' tags, and quoted messages (nothing in
 * this program quotes a message yet, so there are none). A key that deletes part of a face's tag
 * deletes the rest of it too.
 */
public class QuoteManager {
	private static final Pattern FACE = Pattern.compile("@!#1&[\\w\\$\\#\\=\\.\\-]+?#!@");
	private CCEditText m_editText = null;

	public void setEditText(CCEditText editText) {
		m_editText = editText;
	}

	/**
	 * What is left of the face tag that replacing the characters start to end (inclusive) cuts
	 * into, as a range of the text after the change; null when no tag is cut into.
	 */
	public int[] findQuoteRange(CharSequence text, int start, int end) {
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			int overlap = Math.min(end + 1, m.end()) - Math.max(start, m.start());
			int left = m.end() - m.start() - overlap;
			if (overlap > 0 && left > 0) {
				int from = Math.min(start, m.start());
				return new int[] { from, from + left };
			}
		}
		return null;
	}

	/** Forgets a quoted message deleted from the text. */
	public void removeQuote(String quote) {
	}

	/** Whether paste fits in the field beside text (CCEditText.maxTextLength in all). */
	public boolean canPaste(String text, CharSequence paste) {
		return paste == null || text.length() + paste.length() <= CCEditText.maxTextLength;
	}

	/** The text to send: the text itself, nothing when it is only blanks. */
	public String buildSendText(String text) {
		return text.trim().length() == 0 ? "" : text;
	}
}
