/*
 * Shows a single announcement's detail. Release-on-switch-out stays false while the screen is open
 * and is set true only on back, just before switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AnnounceDetailView;

public class NorGroupAnnounceDetailActivity extends BaseActivity {
	private AnnounceDetailView m_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupAnnounceDetailActivity.class);
		super.onCreate(savedInstanceState);

		m_view = AnnounceDetailView.newAnnounceDetailView(this);
		setContentView(m_view);
		setReleaseOnSwitchOut(false);

	}

	@Override
	protected boolean onBackKeyDown() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
