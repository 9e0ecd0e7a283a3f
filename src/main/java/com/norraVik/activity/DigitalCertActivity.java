/*
 * Shows the digital certificate page, reusing the view from getCurrentView when there is one, and
 * offers a static helper that opens the page from any BaseActivity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.DigitalCertView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 电子证书页面
 * */
public class DigitalCertActivity extends SwipeBackActivity {
	private DigitalCertView certView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(DigitalCertActivity.class);
		super.onCreate(savedInstanceState);
		
		certView = (DigitalCertView) this.getCurrentView();
		if(certView == null){
			certView = DigitalCertView.create(this);
		}else{
			// A reused view is pointed at this new activity before it is set as content.
			certView.setActivity(this);
		}
		
		this.setContentView(certView);
		
		setSwipeBackEnabled(false);
		
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	/**
	 * Builds an explicit intent for this class and lets ActivityNavigator do the switch, so
	 * callers do not build the intent themselves.
	 */
	public static void start(BaseActivity fromActivity){
		Intent intent = new Intent();
		intent.setClass(fromActivity, DigitalCertActivity.class);
		ActivityNavigator.switchToIntent(fromActivity, intent);
	}

}
