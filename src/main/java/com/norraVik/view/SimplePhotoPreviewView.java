package com.norraVik.view;

import com.norraVik.activity.SimplePhotoPreviewActivity;

/**
 * One picture ("path") alone, to zoom or to drag down and away: dragged far enough the preview
 * closes, otherwise the picture comes back.
 */
public class SimplePhotoPreviewView extends PhotoPagerView {
	@Override
	protected void onViewCreated() {
		String path = getActivity().getIntent().getStringExtra(HeadPreviewView.KEY_PATH);
		setTitle(path == null ? "" : new java.io.File(path).getName());
		SmoothImageView image = showDraggable();
		if (path != null) {
			image.loadImage(path, null);
		}
	}

	@Override
	protected void onDragDismiss() {
		((SimplePhotoPreviewActivity) getActivity()).showPreview();
	}
}
