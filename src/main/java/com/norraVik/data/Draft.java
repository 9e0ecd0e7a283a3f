package com.norraVik.data;

/**
 * Unsent text of a chat's input field: the text and the selection (start, end) in it. The
 * selection is kept inside the text.
 */
public class Draft {
	private final String m_content;
	private final int m_start;
	private final int m_end;

	/**
	 * source is the field's text the draft is taken from; only content (that text as it is to be
	 * shown again, e.g. with emoticon tags replaced) and the selection are kept.
	 */
	public Draft(CharSequence source, String content, int start, int end) {
		m_content = content == null ? "" : content;
		int len = m_content.length();
		m_start = Math.max(0, Math.min(start, len));
		m_end = Math.max(m_start, Math.min(end, len));
	}

	public String getContent() {
		return m_content;
	}

	public int getStart() {
		return m_start;
	}

	public int getEnd() {
		return m_end;
	}
}
