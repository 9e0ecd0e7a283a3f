package com.norraVik.manager;

import com.norraVik.widget.CCEditText;

/**
 * The quotes of the chat input: quoted messages put into the text, kept or deleted as whole units
 * and expanded when the text is sent. Nothing in this program quotes a message yet, so the text
 * holds no quote: only typed text, @s and faces.
 */
public class QuoteManager {
	private CCEditText m_editText = null;

	public void setEditText(CCEditText editText) {
		m_editText = editText;
	}

	/** The range of the quote that the characters start to end cut into; null: none. */
	public int[] findQuoteRange(CharSequence text, int start, int end) {
		return null;
	}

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
