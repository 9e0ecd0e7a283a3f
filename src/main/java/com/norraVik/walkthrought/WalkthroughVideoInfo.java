package com.norraVik.walkthrought;

import java.util.ArrayList;
import java.util.List;

/**
 * A walkthrough's video: its title, its sources (name and address each), whether the user collected
 * it, the tip shown before it plays on a mobile network with its size, and its cover.
 */
public class WalkthroughVideoInfo {
	public String title = "";
	public final Sources sources = new Sources();
	public boolean collected = false;
	public String tipInfo = "";
	public String flowSize = "";
	public String coverUrl = "";

	/** The sources of the video, in the order offered. */
	public static class Sources {
		private final List<String> m_names = new ArrayList<String>();
		private final List<String> m_urls = new ArrayList<String>();

		public void add(String name, String url) {
			m_names.add(name);
			m_urls.add(url);
		}

		public int getCount() {
			return m_names.size();
		}

		public String getName(int index) {
			return index >= 0 && index < m_names.size() ? m_names.get(index) : "";
		}

		public String getUrl(int index) {
			return index >= 0 && index < m_urls.size() ? m_urls.get(index) : "";
		}

		public List<String> getNames() {
			return m_names;
		}
	}
}
