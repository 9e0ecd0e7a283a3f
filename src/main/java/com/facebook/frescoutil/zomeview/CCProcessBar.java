package com.facebook.frescoutil.zomeview;

import com.facebook.drawee.drawable.ProgressBarDrawable;

/** The progress bar a zone photo shows while it loads: Fresco's bar, a little thicker. */
public class CCProcessBar extends ProgressBarDrawable {
	public CCProcessBar() {
		setBarWidth(8);
	}
}
