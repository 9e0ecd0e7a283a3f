package com.norraVik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** An item of an input bar's panels (an emoticon, a tool); its type tells what a tap does. */
public class BaseFaceItem {
	private final int m_type;

	public BaseFaceItem(int type) {
		m_type = type;
	}

	public int getType() {
		return m_type;
	}

	/** The icon of its cell in a panel's grid (FaceGrid), its bounds set; null for none. */
	public Drawable getIcon(Context context) {
		return null;
	}

	/** The words under the icon; null for none. */
	public String getLabel() {
		return null;
	}
}
