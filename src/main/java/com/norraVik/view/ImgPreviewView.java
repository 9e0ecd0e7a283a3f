package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The pictures of the ImgDataHub to look through; Delete takes the one shown away from them. */
public class ImgPreviewView extends PhotoPagerView {
	private boolean m_changed = false;

	public static ImgPreviewView create(BaseActivity act) {
		ImgPreviewView view = new ImgPreviewView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		setPhotoAction(R.string.photo_delete);
		setPhotos(getActivity().getMainApp().getImgDataHub().getImages(), 0);
	}

	@Override
	protected void onPhotoAction(String photo) {
		getActivity().getMainApp().getImgDataHub().getImages().remove(photo);
		m_changed = true;
		setPhotos(getActivity().getMainApp().getImgDataHub().getImages(), m_index);
		if (m_photos.isEmpty()) {
			getActivity().onBackActivity();
		}
	}

	/** Whether pictures were taken away. */
	public boolean isChanged() {
		return m_changed;
	}
}
