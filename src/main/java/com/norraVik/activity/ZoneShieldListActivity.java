/*
 * Shows a ZoneShieldListView with release already true from creation, so onBackActivity only needs
 * switchToLastActivity(2). The back key is consumed and routed through onBackActivity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneShieldListView;

public class ZoneShieldListActivity extends BaseActivity {
	private ZoneShieldListView m_zoneShiledListView = null;

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneShieldListActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(bundle);

		m_zoneShiledListView = ZoneShieldListView.newZoneShieldListView(this);
		setContentView(m_zoneShiledListView);
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
