/*
 * Pages through a chat's picture files from the tapped one, with an action opening the one shown
 * at original size. The factory stores the chat's identifiers and setListFn the files;
 * onViewCreated uses both, so setListFn must come before the view is created or the pager starts
 * empty.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/** The pictures of a chat (their files), from the one tapped on: zoomable; Original shows the one on screen alone. */
public class PhotoPreviewFromChatView extends PhotoPagerView {
	private String m_fingerPrint;
	private String m_hashKey;
	private String m_name;
	private int m_msgIndex;
	private List<String> m_listFn = new ArrayList<String>();

	public static PhotoPreviewFromChatView newPhotoPreviewView(BaseActivity act, String fingerPrint, String selectFn, String hashKey,
			String name, int msgIndex, int type) {
		PhotoPreviewFromChatView view = new PhotoPreviewFromChatView();
		view.setActivity(act);
		view.m_fingerPrint = fingerPrint;
		view.m_hashKey = hashKey;
		view.m_name = name;
		view.m_msgIndex = msgIndex;
		return view;
	}

	public void setListFn(List<String> listFn) {
		// Null becomes an empty list, which shows no picture and a blank title.
		m_listFn = listFn != null ? listFn : new ArrayList<String>();
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		setPhotoAction(R.string.photo_original);
		setPhotos(m_listFn, m_msgIndex);
		showText(m_name);
	}

	@Override
	protected void onPhotoAction(String photo) {
		// Passes the current index and a copy of the file list, so the next screen cannot change
		// this one's list.
		ActivityNavigator.switchToPhotoPreviewOrignalActivity(getActivity(), photo, m_fingerPrint, m_hashKey, m_name, m_index,
				new ArrayList<String>(m_listFn));
	}
}
