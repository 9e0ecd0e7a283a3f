package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.SimplePhotoPreviewActivity;
import com.zallarix.implayer.R;

/**
 * One picture ("path") alone, to zoom or to drag down and away: dragged far enough the preview
 * closes, otherwise the picture comes back.
 */
public class SimplePhotoPreviewView extends PhotoPagerView {
	@Override
	protected void onViewCreated() {
		String path = getActivity().getIntent().getStringExtra(HeadPreviewView.KEY_PATH);
		setTitle(path == null ? "" : new java.io.File(path).getName());
		m_view.findViewById(R.id.photo_preview_image).setVisibility(View.GONE);
		m_view.findViewById(R.id.photo_preview_bar).setVisibility(View.GONE);
		SmoothImageView image = (SmoothImageView) m_view.findViewById(R.id.photo_preview_smooth);
		image.setVisibility(View.VISIBLE);
		image.setTransformListener(new SmoothImageView.TransformListener() {
			@Override
			public void onDragStart() {
			}

			@Override
			public void onBackgroundAlpha(int alpha) {
				m_view.setBackgroundColor(android.graphics.Color.argb(alpha, 0, 0, 0));
			}

			@Override
			public void onRestore() {
			}

			@Override
			public void onDismiss() {
				((SimplePhotoPreviewActivity) getActivity()).showPreview();
			}
		});
		if (path != null) {
			image.loadImage(path, null);
		}
	}
}
