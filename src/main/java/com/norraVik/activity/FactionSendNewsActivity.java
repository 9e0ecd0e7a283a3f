/*
 * Shows the faction news view with swipe-back on. While the view exists, the back key calls its
 * sendNews. Only when there is no view does the back key leave through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FactionSendNewsView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class FactionSendNewsActivity extends SwipeBackActivity{
	private FactionSendNewsView sendNewsView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionSendNewsActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		sendNewsView = FactionSendNewsView.create(this);
		this.setContentView(sendNewsView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		if(sendNewsView != null){
			sendNewsView.sendNews();
		}else{
			onBackActivity();
		}
		return true;
	}
	
	@Override
	public void onBackActivity(){
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
