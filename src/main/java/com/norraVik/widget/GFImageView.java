package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view the zoomable PhotoView draws in. */
public class GFImageView extends ImageView {
	public GFImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
