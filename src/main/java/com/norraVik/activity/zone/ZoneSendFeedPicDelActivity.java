/*
 * Shows a ZoneSendFeedPicDelView as the whole content; both back paths finish with result code 2
 * for the caller.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneSendFeedPicDelView;

public class ZoneSendFeedPicDelActivity extends BaseActivity{
	
	private ZoneSendFeedPicDelView picDelView = null;
	
	@Override
	public void onCreate(Bundle bundle) {
		this.preCreate(ZoneSendFeedPicDelActivity.class);
		super.onCreate(bundle);
		// Unlike the share and video screens, this one is marked for release as soon as it is
		// switched out.
		this.setReleaseOnSwitchOut(true);
		
		picDelView = ZoneSendFeedPicDelView.create(this);
		
		this.setContentView(picDelView);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}

	@Override
	protected boolean onBackKeyDown() {
		this.onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		this.finishWithResult(2);
	}
}
