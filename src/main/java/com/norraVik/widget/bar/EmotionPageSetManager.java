package com.norraVik.widget.bar;

import com.norraVik.widget.bar.emotion.model.EmotionPageSet;

import java.util.ArrayList;
import java.util.List;

/** The sets of the face panel in their order, their pages laid end to end. */
public class EmotionPageSetManager {
	private final List<EmotionPageSet> m_sets = new ArrayList<EmotionPageSet>();

	public void add(EmotionPageSet set) {
		m_sets.add(set);
	}

	public int getPageSetCount() {
		return m_sets.size();
	}

	/** The set at index, null past the end. */
	public EmotionPageSet getPageSet(int index) {
		return index < m_sets.size() ? m_sets.get(index) : null;
	}

	/** The pages of all sets. */
	public int getPageCount() {
		return getPageStartIndex(null);
	}

	/** The position of the set's first page; the pages of all sets for one not held. */
	public int getPageStartIndex(EmotionPageSet set) {
		int start = 0;
		for (EmotionPageSet each : m_sets) {
			if (each == set) {
				break;
			}
			start += each.getPageCount();
		}
		return start;
	}
}
