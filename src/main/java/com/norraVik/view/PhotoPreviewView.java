/*
 * Previews pictures from the shared cache in one of three modes set by the factory's type. In
 * select mode it pages through the open album and its action picks or drops the picture shown; in
 * take-photo mode it pages through the picks and its action sends them all to the chat stored in
 * the cache; other types page through the picks with no action. Every page change refreshes the
 * picked count line.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.PhotoPreviewActivity;
import com.norraVik.manager.module.BigFileCache;
import com.photopicker.model.Photo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the album being picked from (BigFileCache), from the position given: Pick or
 * Drop the one shown, at most the count allowed. A taken photo's preview shows the picks and
 * sends them into the chat (BigFileCache).
 */
public class PhotoPreviewView extends PhotoPagerView {
	private int m_type;
	private int m_position;

	public static PhotoPreviewView newPhotoPreviewView(BaseActivity act, int type, int position, int option) {
		PhotoPreviewView view = new PhotoPreviewView();
		view.setActivity(act);
		view.m_type = type;
		view.m_position = position;
		return view;
	}

	private BigFileCache getCache() {
		return getActivity().getMainApp().getContactCache();
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		List<String> paths = new ArrayList<String>();
		if (m_type == PhotoPreviewActivity.TYPE_PHOTO_SELECT) {
			for (Photo photo : getCache().getAlbumPhotos()) {
				paths.add(photo.getPath());
			}
			setPhotoAction(R.string.photo_pick);
		} else {
			// Picks are paths, the same values select mode compares them against.
			paths.addAll(getCache().getSelectedPhotos());
			if (m_type == PhotoPreviewActivity.TYPE_TAKE_PHOTO) {
				setPhotoAction(R.string.chat_send);
			}
		}
		// setPhotos clamps m_position into the list.
		setPhotos(paths, m_position);
	}

	@Override
	protected void show() {
		super.show();
		// Runs on each show, so both paging and a pick update the count.
		showText(getActivity().getString(R.string.photo_picked, getCache().getSelectedPhotos().size(), getCache().getMaxChooseNum()));
	}

	@Override
	protected void onPhotoAction(String photo) {
		if (m_type == PhotoPreviewActivity.TYPE_TAKE_PHOTO) {
			String[] chat = getCache().getChatHashKeyAndName();
			for (String path : getCache().getSelectedPhotos()) {
				// Each pick goes as its own image message to the chat whose key is chat[0].
				AudioView.sendToChat(getActivity(), chat[0], com.norraVik.model.ChatMessage.KIND_IMAGE, "", path);
			}
			// Cleared after sending so the picks do not carry into the next picking.
			getCache().getSelectedPhotos().clear();
			BaseRoleListView.pressBack(getActivity());
			return;
		}
		List<String> picked = getCache().getSelectedPhotos();
		// remove doubles as the test: a picked photo is dropped, otherwise added only below the
		// limit; e.g. with 9 allowed and 9 picked a tenth is refused.
		if (!picked.remove(photo)) {
			if (picked.size() >= getCache().getMaxChooseNum()) {
				toastMax();
				return;
			}
			picked.add(photo);
		}
		show();
	}

	private void toastMax() {
		getActivity().showToast(getActivity().getString(R.string.photo_max, getCache().getMaxChooseNum()));
	}
}
