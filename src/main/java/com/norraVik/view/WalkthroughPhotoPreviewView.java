package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.walkthrought.WalkthroughImage;
import com.zallarix.implayer.R;

/** A walkthrough page's picture on the whole screen: the small one first, then the original; dragged away it closes. */
public class WalkthroughPhotoPreviewView extends PhotoPagerView {
	private WalkthroughImage m_image;

	public static WalkthroughPhotoPreviewView newInstance(BaseActivity act) {
		WalkthroughPhotoPreviewView view = new WalkthroughPhotoPreviewView();
		view.setActivity(act);
		return view;
	}

	public void setImage(WalkthroughImage image) {
		m_image = image;
		if (m_view != null) {
			show();
		}
	}

	@Override
	protected void onViewCreated() {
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
				getActivity().onBackActivity();
			}
		});
		show();
	}

	@Override
	protected void show() {
		setTitle(getActivity().getString(R.string.walkthrough_photo_title));
		if (m_image != null) {
			((SmoothImageView) m_view.findViewById(R.id.photo_preview_smooth)).loadImage(m_image.originUrl, m_image.smallUrl);
		}
	}
}
