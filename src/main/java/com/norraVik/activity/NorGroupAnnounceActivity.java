/*
 * Lists a norgroup's announcements. onResume calls requestData(0) on every resume, so data is
 * requested again each time the screen returns to the front. The INTENT_KEY constants name the
 * extras for the announcement hashkey and the group id. Back goes through backToLastAct, which
 * turns on release-on-switch-out and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupAnnounceView;

public class NorGroupAnnounceActivity extends BaseActivity {
	private NorGroupAnnounceView m_announceView;
	public static final String INTENT_KEY_HASHKEY = "announce_hashKey";
	public static final String INTENT_KEY_GROUPID = "announce_gid";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupAnnounceActivity.class);
		super.onCreate(savedInstanceState);

		m_announceView = NorGroupAnnounceView.newNorGroupAnnounceView(this);
		setContentView(m_announceView);
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected boolean onBackKeyDown() {
		backToLastAct();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (m_announceView != null) {
			m_announceView.requestData(0);
		}
	}

	public void backToLastAct() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
