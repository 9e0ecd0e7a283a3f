/*
 * Shows memo photos in a MemorandumPhotoPreviewView, starting from the "index" extra; the chat
 * room manager's current memo id is passed as the view's third argument. Back sets release, calls
 * GifAnimationUtil.endGifRun, and then switches to the last activity with 0.
 */
package com.norraVik.activity.memorandum;

import android.os.Bundle;

import com.norraVik.misc.GifAnimationUtil;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.ChatRoomManager;
import com.norraVik.view.memorandum.MemorandumPhotoPreviewView;

public class MemorandumPhotoPreviewActivity extends BaseActivity {
	private MemorandumPhotoPreviewView m_previewView = null;
	private ChatRoomManager m_memoListFG = null;
	private int m_index = -1;

	public MemorandumPhotoPreviewActivity() {
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected void onBasePause() {

	}

	@Override
	protected void onBaseStop() {

	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		GifAnimationUtil.endGifRun();
		switchToLastActivity(0);
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(MemorandumPhotoPreviewActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(bundle);
		m_memoListFG = getMainApp().getChatRoomManager();
		// The index is -1 when the extra is missing, and the view receives it unchanged.
		m_index = getIntent().getIntExtra("index", -1);
		int size = m_memoListFG.getCurrentMemoId();
		m_previewView = MemorandumPhotoPreviewView.newPhotoPreviewView(this, m_index, size);
		setContentView(m_previewView);
	}
}
