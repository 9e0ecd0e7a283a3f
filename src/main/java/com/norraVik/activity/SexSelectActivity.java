package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SexSelectView;

public class SexSelectActivity extends BaseActivity {
	private SexSelectView sexView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActivityClass(SexSelectActivity.class);		
		super.onCreate(savedInstanceState);
		setBackAnimation(true);
		this.sexView = SexSelectView.newInstance(this);
		setMainView(this.sexView);
	}
	@Override
	protected boolean onBackKeyPressed() {
		goBack();
		return true;
	}
	@Override
	protected void registerHandlers() {
		
	}
	@Override
	public void goBack(){
		// The back animation was already turned on in onCreate, so finishing only needs animation
		// mode 2.
		finishWithAnimation(2);
	}
}
