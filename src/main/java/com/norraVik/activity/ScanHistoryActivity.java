/*
 * Shows the scan history view and keeps the release flag false while it is open. The back key and
 * onBackActivity set the flag to true and hand navigation to
 * ActivityNavigator.switchBackFromScanHistory.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ScanHistoryView;

	/**
	 * 扫描历史记录界面
	 */

	public class ScanHistoryActivity extends BaseActivity{
		ScanHistoryView m_scanHistoryView = null;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			preCreate(ScanHistoryActivity.class);
			super.onCreate(savedInstanceState);
			// Kept false here; it changes to true only in onBackActivity, just before navigating
			// away.
			setReleaseOnSwitchOut(false);
			m_scanHistoryView = ScanHistoryView.newScanHistoryView(this);
			setContentView(m_scanHistoryView);
		}


	@Override
	public void onResume()
	{
		super.onResume();
	}


	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	public void onBackActivity()
	{
		setReleaseOnSwitchOut(true);
		ActivityNavigator.switchBackFromScanHistory(this);
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	protected void onBaseStop() {
	}
}
