/*
 * Hosts the camera QR scanner and ties the camera to the activity lifecycle. Scanning resumes in
 * onResume, pauses in onBasePause, and is closed in onDestroy. Leaving always goes to the main
 * activity through ActivityNavigator rather than to the previous screen.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ScanQrcodeView;

/**
 * 二维码扫描页
 */
public class ScanQrcodeActivity  extends BaseActivity
{
	ScanQrcodeView m_scanQrcodeView = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(ScanQrcodeActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);
		m_scanQrcodeView = ScanQrcodeView.newScanQrcodeView(this);
		setContentView(m_scanQrcodeView);
	}

	/**
	 * Gives other code access to the scanner view; it returns null until onCreate has run.
	 */
	public ScanQrcodeView getScanQrcodeView()
	{
		return m_scanQrcodeView;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Runs after super.onResume, so scanning restarts each time the screen returns, not only
		// on first launch.
		m_scanQrcodeView.resumeCameraScan();
	}


	@Override
	protected boolean onBackKeyDown()
	{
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
		ActivityNavigator.switchToMainActivity(this, 2);
	}

	@Override
	protected void onBasePause() {
		m_scanQrcodeView.pauseCameraScan();
	}

	@Override
	public void onDestroy()
	{
		// The camera is closed before the base class's onDestroy runs.
		m_scanQrcodeView.closeCameraScan();
		super.onDestroy();

	}

	@Override
	protected void onBaseStop() {

	}
}
