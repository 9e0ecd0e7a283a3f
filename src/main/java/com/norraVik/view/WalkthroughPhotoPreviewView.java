/*
 * Full-screen preview of one walkthrough image built on PhotoPagerView. setImage may come before
 * or after the view exists: before, the image waits in m_image until onViewCreated shows it;
 * after, it shows at once. Dragging the picture away leaves the screen.
 */
package com.norraVik.view;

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
		// Before the view is created there is nothing to draw into.
		if (m_view != null) {
			show();
		}
	}

	@Override
	protected void onViewCreated() {
		showDraggable();
		show();
	}

	@Override
	protected void onDragDismiss() {
		getActivity().onBackActivity();
	}

	@Override
	protected void show() {
		setTitle(getActivity().getString(R.string.walkthrough_photo_title));
		// With no image yet only the title is set.
		if (m_image != null) {
			((SmoothImageView) m_view.findViewById(R.id.photo_preview_smooth)).loadImage(m_image.originUrl, m_image.smallUrl);
		}
	}
}
