/*
 * Shows one memo photo at full size from the "url" extra and keeps the "index" extra so that
 * leaving returns to the memo photo preview at that index. Both the back key and any
 * switchToLastActivity(int) call go through the no-argument switchToLastActivity, which navigates
 * to the preview and then finishes with a fade. A background handler jumps to the memo index when
 * a message names the memo that is currently open.
 */
package com.norraVik.activity.memorandum;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.misc.Logger;
import com.norraVik.message.BackgroundMessage2;
import com.norraVik.view.PhotoPreviewOriginalView;

public class MemorandumPhotoOriginalViewActivity extends BaseActivity {
	private PhotoPreviewOriginalView m_photoOriginalView = null;
	private String m_url = null;
	/**
	 * Stays -1 when the intent has no "index" extra, and is passed unchanged to the preview.
	 */
	private int m_index = -1;

	public MemorandumPhotoOriginalViewActivity() {
	}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(MemorandumPhotoOriginalViewActivity.class);
		super.onCreate(bundle);
		setReleaseOnSwitchOut(true);

		m_url = getIntent().getStringExtra("url");
		m_index = getIntent().getIntExtra("index", -1);
		m_photoOriginalView = PhotoPreviewOriginalView.newPhotoPreviewOrignalView(this);
		m_photoOriginalView.setPhotoUrl(m_url);

		setContentView(m_photoOriginalView);
	}

	@Override
	protected boolean onBackKeyDown() {
		switchToLastActivity();
		return true;
	}

	public void switchToLastActivity() {
		Logger.log("memo originalView switchToMemoPreviewAc");
		ActivityNavigator.switchToMemorandumPhotoPreviewActivity(getMainApp(), m_index);
		finishFadeOut();
	}

	/**
	 * animationID is ignored, so callers of the base method also land on the preview screen.
	 */
	@Override
	public void switchToLastActivity(int animationID) {
		Logger.log("memo originalView switchToLastActivity");
		switchToLastActivity();
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// Only subtype 2 messages that carry data are acted on; other subtypes and empty messages
		// fall through.
		registerBackGroundMsgHandler(22, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				BackgroundMessage2 bgMsg = BackgroundMessage2.fromBundle(msg.getData());
				switch (bgMsg.getSubType()) {
				case 2:
					if (bgMsg.hasData()) {
						int memoID = bgMsg.getInt(0);
						// Navigates only when the id in int slot 0 equals the manager's current
						// memo id.
						if (getMainApp().getChatRoomManager().getCurrentMemoId() == memoID) {
							ActivityNavigator.switchToMemorandumIndexActivity(MemorandumPhotoOriginalViewActivity.this);
						}
					}

					break;
				}
			}

		});
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onBaseStop() {
	}

}
