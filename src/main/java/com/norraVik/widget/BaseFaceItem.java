package com.norraVik.widget;

/** An item of an input bar's panels (an emoticon, a tool); its type tells what a tap does. */
public class BaseFaceItem {
	private final int m_type;

	public BaseFaceItem(int type) {
		m_type = type;
	}

	public int getType() {
		return m_type;
	}
}
