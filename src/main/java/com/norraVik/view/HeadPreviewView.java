package com.norraVik.view;

import com.norraVik.activity.BaseActivity;

import java.util.Collections;

/** One picture ("path": a file or an address) on the whole screen, zoomable. */
public class HeadPreviewView extends PhotoPagerView {
	public static final String KEY_PATH = "path";

	public static HeadPreviewView create(BaseActivity act) {
		HeadPreviewView view = new HeadPreviewView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		String path = getActivity().getIntent().getStringExtra(KEY_PATH);
		setPhotos(path == null ? Collections.<String>emptyList() : Collections.singletonList(path), 0);
	}
}
