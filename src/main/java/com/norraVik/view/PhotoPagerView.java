package com.norraVik.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the picture previews share (layout photo_preview): pictures (paths or addresses) shown one
 * at a time in the zoomable view, "i / n" in the header, the previous and next one, and the
 * page's own action (onPhotoAction) on the picture shown.
 */
public abstract class PhotoPagerView extends ContactBaseView implements View.OnClickListener {
	protected final List<String> m_photos = new ArrayList<String>();
	protected int m_index = 0;

	protected PhotoPagerView() {
		super(R.layout.photo_preview, 0);
	}

	@Override
	protected void onViewCreated() {
		for (int id : new int[] { R.id.photo_preview_prev, R.id.photo_preview_next, R.id.photo_preview_action }) {
			m_view.findViewById(id).setOnClickListener(this);
		}
	}

	/** Shows the pictures from the one at index on. */
	protected void setPhotos(List<String> photos, int index) {
		m_photos.clear();
		m_photos.addAll(photos);
		m_index = Math.max(0, Math.min(index, photos.size() - 1));
		show();
	}

	/** The page's action on the picture shown, named textId. */
	protected void setPhotoAction(int textId) {
		Button action = (Button) m_view.findViewById(R.id.photo_preview_action);
		action.setText(textId);
		action.setVisibility(View.VISIBLE);
	}

	protected String current() {
		return m_photos.isEmpty() ? null : m_photos.get(m_index);
	}

	protected void show() {
		setTitle(m_photos.isEmpty() ? "" : (m_index + 1) + " / " + m_photos.size());
		if (!m_photos.isEmpty()) {
			((ZoomImageView) m_view.findViewById(R.id.photo_preview_image)).setImageUrl(current(), null);
		}
	}

	protected void showText(CharSequence text) {
		((TextView) m_view.findViewById(R.id.photo_preview_text)).setText(text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_preview_prev && m_index > 0) {
			m_index--;
			show();
		} else if (v.getId() == R.id.photo_preview_next && m_index < m_photos.size() - 1) {
			m_index++;
			show();
		} else if (v.getId() == R.id.photo_preview_action && current() != null) {
			onPhotoAction(current());
		}
	}

	protected void onPhotoAction(String photo) {
	}

	/**
	 * Shows one picture alone in the draggable view, in the pager's place (no previous and next):
	 * the background fades as it is dragged; dragged far enough, onDragDismiss.
	 */
	protected SmoothImageView showDraggable() {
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
				onDragDismiss();
			}
		});
		return image;
	}

	/** The draggable picture was dragged away. */
	protected void onDragDismiss() {
	}
}
