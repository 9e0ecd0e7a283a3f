/*
 * Shows the certificate scanning view and gives it the launching intent; leaving by the back key
 * or the system back button opens the digital certificate page through ActivityNavigator instead
 * of returning to the previous activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.DigitalCertScanView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 电子证书扫码页面
 * */
public class DigitalCertScanActivity extends SwipeBackActivity{
	DigitalCertScanView certScanView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(DigitalCertScanActivity.class);
		super.onCreate(savedInstanceState);
		
		setSwipeBackEnabled(false);
		certScanView = DigitalCertScanView.create(this);
		this.setContentView(certScanView);
		// Runs after the view exists and is the content, because the intent is applied to that
		// instance.
		DigitalCertScanView.handleIntent(getIntent(), certScanView);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	
	@Override
	public void onBackActivity() {
		setSwipeBackEnabled(true);
		// Turns swipe-back on again, since onCreate turned it off, before navigating.
		ActivityNavigator.openDigitalCertPage(this, true);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	@Override
	public void onBackPressed() {
		onBackActivity();
	}
	
	
}
