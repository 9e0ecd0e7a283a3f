package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CreateTmpGroupView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class CreateTmpGroupActivity extends SwipeBackActivity{
	
	private CreateTmpGroupView groupView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(CreateTmpGroupActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		groupView = CreateTmpGroupView.create(this);
		
		this.attachView(groupView);
	}
	
	@Override
	protected boolean handleBack() {
		onBack();
		return true;
	}
	@Override
	public void onBack() {
		this.setSwipeBackEnabled(true);
		this.finishWithCode(2);
	}
	
	@Override
	protected void onSetupHook() {
	}
	

}
