package com.norraVik.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A song's lyrics, read from LRC text: each line "[mm:ss.xx]text" (several time tags may lead
 * one text); other lines are left out. A line lasts until the next one starts, the last one 5 s.
 */
public class LyricInfo {
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
	private static final int LAST_LINE_MS = 5000;

	private final List<LyricLine> m_lines;

	private LyricInfo(List<LyricLine> lines) {
		m_lines = lines;
	}

	public static LyricInfo parse(String lrc) {
		List<LyricLine> lines = new ArrayList<LyricLine>();
		for (String row : lrc.split("\r?\n")) {
			Matcher tag = TAG.matcher(row);
			List<Integer> times = new ArrayList<Integer>();
			int end = 0;
			while (tag.find() && tag.start() == end) {
				times.add(Integer.parseInt(tag.group(1)) * 60000 + Math.round(Float.parseFloat(tag.group(2)) * 1000));
				end = tag.end();
			}
			String text = row.substring(end).trim();
			for (int time : times) {
				if (text.length() > 0) {
					lines.add(new LyricLine(time, text));
				}
			}
		}
		return new LyricInfo(lines).getSortedLyricInfo();
	}

	/** The lines by their start, each lasting until the next. */
	public LyricInfo getSortedLyricInfo() {
		List<LyricLine> sorted = new ArrayList<LyricLine>(m_lines);
		sorted.sort((a, b) -> Integer.compare(a.getStartTime(), b.getStartTime()));
		for (int i = 0; i < sorted.size(); i++) {
			int next = i + 1 < sorted.size() ? sorted.get(i + 1).getStartTime() : sorted.get(i).getStartTime() + LAST_LINE_MS;
			sorted.get(i).setDuration(next - sorted.get(i).getStartTime());
		}
		return new LyricInfo(sorted);
	}

	public List<LyricLine> getLines() {
		return m_lines;
	}

	/** When the first line starts (ms), 0 without lines. */
	public int getStartTime() {
		return m_lines.isEmpty() ? 0 : m_lines.get(0).getStartTime();
	}
}
