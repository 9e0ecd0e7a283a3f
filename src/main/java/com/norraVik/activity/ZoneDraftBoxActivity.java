/*
 * Shows the draft list in ZoneDraftView. Release-on-switch-out starts off, and only the back path
 * turns it on before ActivityNavigator.switchToMainActivity(this, 1). The back key and
 * onBackActivity therefore both lead to the main activity rather than the previous screen.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneDraftView;

public class ZoneDraftBoxActivity extends BaseActivity {
	
	
	ZoneDraftView m_aboutView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ZoneDraftBoxActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);

		m_aboutView = ZoneDraftView.newZoneDraftView(this);
		setContentView(m_aboutView);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected boolean onBackKeyDown()
	{
		onBackActivity();

		return true;
	}
	
	@Override
	protected void registerBackGroundMsgHandlers(){}
	
	@Override
	public void onBackActivity()
	{
		setReleaseOnSwitchOut(true);
		ActivityNavigator.switchToMainActivity(this, 1);
	}
	
	@Override
	protected void onBasePause(){}
	
	@Override
	protected void onBaseStop(){}
}
