package com.norraVik.view.memorandum;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.objects.Memo;
import com.norraVik.view.PhotoPagerView;
import com.zallarix.implayer.R;

import java.util.Collections;

/** The photos of the memo open (number memoId), from the one at index; Original shows the one in sight at its full size. */
public class MemorandumPhotoPreviewView extends PhotoPagerView {
	private int m_start = 0;
	private int m_memoId = -1;

	public static MemorandumPhotoPreviewView newPhotoPreviewView(BaseActivity act, int index, int memoId) {
		MemorandumPhotoPreviewView view = new MemorandumPhotoPreviewView();
		view.setActivity(act);
		view.m_start = index;
		view.m_memoId = memoId;
		return view;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		setPhotoAction(R.string.photo_original);
		Memo memo = getActivity().getMainApp().getChatRoomManager().getCurrentMemo();
		setPhotos(memo != null && memo.getMemoId() == m_memoId ? memo.getPhotos() : Collections.<String>emptyList(), m_start);
	}

	@Override
	protected void onPhotoAction(String photo) {
		ActivityNavigator.switchToMemorandumPhotoOriginalViewActivity(getActivity(), photo, m_index);
	}
}
