package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.DigitalCertView;

/**
 * 电子证书页面
 * */
public class DigitalCertActivity extends BaseActivity {
	private DigitalCertView certView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(DigitalCertActivity.class);
		super.onCreate(savedInstanceState);
		
		// A view already attached is rebound to this activity rather than recreated.
		certView = (DigitalCertView) this.getAttachedView();
		if(certView == null){
			certView = DigitalCertView.create(this);
		}else{
			certView.bindActivity(this);
		}
		
		this.attachView(certView);
		
		setSwipeBackEnabled(false);
		
	}

	@Override
	protected void onSetupHook() {
	}
	
	/**
	 * Opens this page from another activity through its launchIntent, with no extras.
	 */
	public static void start(BaseActivity fromActivity){
		Intent intent = new Intent();
		intent.setClass(fromActivity, DigitalCertActivity.class);
		fromActivity.launchIntent(intent);
	}

}
