/*
 * Shows one picture with the previous and next bar hidden and a fixed title; setPhotoUrl must run
 * before the view is created, since onViewCreated reads it once.
 */
package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import java.util.Collections;

/** A chat's picture alone, at its original size, zoomable. */
public class PhotoPreviewOriginalView extends PhotoPagerView {
	private String m_photoUrl;

	public static PhotoPreviewOriginalView newPhotoPreviewOrignalView(BaseActivity act) {
		PhotoPreviewOriginalView view = new PhotoPreviewOriginalView();
		view.setActivity(act);
		return view;
	}

	public void setPhotoUrl(String photoUrl) {
		m_photoUrl = photoUrl;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		m_view.findViewById(R.id.photo_preview_bar).setVisibility(View.GONE);
		// No url gives an empty pager, so nothing is loaded into the image.
		setPhotos(m_photoUrl == null ? Collections.<String>emptyList() : Collections.singletonList(m_photoUrl), 0);
		// Set after setPhotos, whose show call would otherwise leave "1 / 1" as the title.
		setTitle(getActivity().getString(R.string.photo_original));
	}
}
