package com.norraVik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** An item of a face panel, a tools pager or an emoticon grid: what its cell shows. */
public abstract class BaseFaceItem {
	/** The icon, with its bounds set. */
	public abstract Drawable getIcon(Context context);

	/** The words under the icon; null for none. */
	public String getLabel() {
		return null;
	}
}
