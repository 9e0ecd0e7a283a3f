package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SelectRoleView;

public class SelectRoleActivity extends BaseActivity {
	SelectRoleView roleView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActivityClass(SwitchRoleActivity.class);
		super.onCreate(savedInstanceState);
		setBackAnimation(true);
		this.roleView = SelectRoleView.newInstance(this);
		setMainView(this.roleView);
	}
	@Override
	protected void registerHandlers() {		
	}
	@Override
	protected boolean onBackKeyPressed() {
		goBack();
		return true;
	}
	@Override
	public void goBack(){
		// Closes without finishWithAnimation; the back animation was already turned on in
		// onCreate.
		closeActivity();
	}

}
