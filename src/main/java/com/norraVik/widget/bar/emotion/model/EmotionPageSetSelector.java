package com.norraVik.widget.bar.emotion.model;

/** The page the faces set was left at, to go back to it. */
public class EmotionPageSetSelector {
	private int m_pageIndex = 0;

	public void setPageIndex(int pageIndex) {
		m_pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return m_pageIndex;
	}
}
