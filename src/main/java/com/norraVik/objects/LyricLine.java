package com.norraVik.objects;

/**
 * One line of a song's lyrics: when it starts (ms), its text, and how long each of its
 * characters is sung (the line's time shared out evenly). The line is sung as one segment.
 */
public class LyricLine {
	private final int m_startTime;
	private final String m_text;
	private int[] m_charDurations;

	public LyricLine(int startTime, String text) {
		m_startTime = startTime;
		m_text = text;
		setDuration(0);
	}

	/** Shares the line's time (ms) out over its characters, each at least 1 ms. */
	void setDuration(int duration) {
		m_charDurations = new int[Math.max(1, m_text.length())];
		java.util.Arrays.fill(m_charDurations, Math.max(1, duration / m_charDurations.length));
	}

	/** The part of the line being sung: the whole line. */
	public LyricLine getSegment() {
		return this;
	}

	public String getText() {
		return m_text;
	}

	public int getStartTime() {
		return m_startTime;
	}

	/** When the line shows: its start. */
	public int getTimestamp() {
		return m_startTime;
	}

	public int[] getCharDurations() {
		return m_charDurations;
	}
}
