/*
 * Adds a full-size ImageView to the container that shows a bitmap scaled to fit and centred;
 * release clears the image and removes the view.
 */
package com.zallarix.videomodule.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** The photo just taken, shown over the container until it is kept or taken again. */
public class PhotoPreview {
	private final ImageView m_image;

	public PhotoPreview(Context context, RelativeLayout container) {
		m_image = new ImageView(context);
		m_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(m_image, new RelativeLayout.LayoutParams(-1, -1));
	}

	public void setViewVisibility(int visibility) {
		m_image.setVisibility(visibility);
	}

	public void setBitmap(Bitmap bitmap) {
		m_image.setImageBitmap(bitmap);
	}

	public void clear() {
		m_image.setImageDrawable(null);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void release() {
		// Clearing first drops the view's reference to the bitmap before the view leaves its
		// parent.
		clear();
		((ViewGroup) m_image.getParent()).removeView(m_image);
	}
}
