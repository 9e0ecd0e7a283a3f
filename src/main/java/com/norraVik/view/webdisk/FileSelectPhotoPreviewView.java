/*
 * Pages through the paths of the cached album photos, starting at m_start. In upload mode a pick
 * action toggles the current photo in the PhotoManager's selection, which the selection list also
 * reads. Each show() redraws the state line from that shared list.
 */
package com.norraVik.view.webdisk;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.webdisk.LocalFileActivity;
import com.norraVik.misc.GifAnimationUtil;
import com.norraVik.view.PhotoPagerView;
import com.photopicker.model.Photo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the album opened (BigFileCache) one at a time, from the index given; to upload,
 * "Pick / drop" picks the one shown or drops it (the PhotoManager's pick), the count below.
 */
public class FileSelectPhotoPreviewView extends PhotoPagerView {
	/**
	 * The page index where setPhotos starts, set only by the factory.
	 */
	private int m_start = 0;
	/**
	 * Set by setType; only TYPE_UPLOAD adds the pick action and the state line.
	 */
	private int m_type = 1;

	public static FileSelectPhotoPreviewView newFileSelectPhotoPreviewView(BaseActivity act, int index, int option) {
		FileSelectPhotoPreviewView view = new FileSelectPhotoPreviewView();
		view.setActivity(act);
		view.m_start = index;
		return view;
	}

	public void setType(int type) {
		m_type = type;
	}

	public int getType() {
		return m_type;
	}

	/**
	 * The live selection list, not a copy, so toggles here stay in the pick after the screen
	 * closes.
	 */
	private List<String> getPicks() {
		return getActivity().getMainApp().getPhotoManager().getSelection();
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		List<String> paths = new ArrayList<String>();
		for (Photo photo : getActivity().getMainApp().getContactCache().getAlbumPhotos()) {
			paths.add(photo.getPath());
		}
		if (m_type == LocalFileActivity.TYPE_UPLOAD) {
			setPhotoAction(R.string.photo_pick);
		}
		setPhotos(paths, m_start);
		GifAnimationUtil.setGifRun(m_view, true);
	}

	@Override
	protected void show() {
		super.show();
		if (m_type == LocalFileActivity.TYPE_UPLOAD) {
			// With three picks that include the shown photo, this reads as picked, 3.
			showText(getActivity().getString(R.string.webdisk_pick_state,
					getActivity().getString(getPicks().contains(current()) ? R.string.webdisk_picked : R.string.webdisk_not_picked), getPicks().size()));
		}
	}

	@Override
	protected void onPhotoAction(String photo) {
		// remove returns false when the path is absent, so one tap drops a picked photo and adds
		// an unpicked one. show() then refreshes the count.
		if (!getPicks().remove(photo)) {
			getPicks().add(photo);
		}
		show();
	}
}
