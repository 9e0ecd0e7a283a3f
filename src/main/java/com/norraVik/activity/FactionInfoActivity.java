/*
 * Shows faction info in a FactionInfoView and keeps the "hashKey" extra so it can reopen chat when
 * the user goes back.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norraVik.view.FactionInfoView;

public class FactionInfoActivity extends BaseActivity {

	private FactionInfoView m_view;
	private String m_hashKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionInfoActivity.class);
		super.onCreate(savedInstanceState);

		m_hashKey = getIntent().getStringExtra("hashKey");
		m_view = FactionInfoView.genFactionInfoView(this);
		setContentView(m_view);
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	/**
	 * Keys other than back go to the superclass. Back always returns true: it opens chat for
	 * m_hashKey with an empty name when the last activity was ChatActivity, and calls
	 * switchToLastActivity(2) otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		setReleaseOnSwitchOut(true);
		if (getMainApp().getActivityController().getLastActivityName().equals(ChatActivity.class.getName()))
			ActivityNavigator.openChat(this, m_hashKey, "");
		else
			switchToLastActivity(2);
		return true;
	}

}
