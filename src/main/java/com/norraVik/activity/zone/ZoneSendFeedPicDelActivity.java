package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneSendFeedPicDelView;

public class ZoneSendFeedPicDelActivity extends BaseActivity{
	
	private ZoneSendFeedPicDelView picDelView = null;
	
	@Override
	public void onCreate(Bundle bundle) {
		this.setActivityClass(ZoneSendFeedPicDelActivity.class);
		super.onCreate(bundle);
		// The back flag is true from the start, unlike the other zone screens.
		this.setBackFlag(true);
		
		picDelView = ZoneSendFeedPicDelView.create(this);
		
		this.setBaseView(picDelView);
	}
	
	@Override
	protected void onInitViews() {
		
	}

	@Override
	protected boolean onBackPressedHandled() {
		// Both back routes end in the same place, finishing with result code 2.
		this.onBackKeyPressed();
		return true;
	}

	@Override
	public void onBackKeyPressed() {
		this.finishWithResult(2);
	}
}
