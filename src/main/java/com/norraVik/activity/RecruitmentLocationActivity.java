package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.LocationPickerView;

public class RecruitmentLocationActivity extends BaseActivity {
	private LocationPickerView locationView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActivityClass(RecruitmentLocationActivity.class);
		super.onCreate(savedInstanceState);
		setBackAnimation(true);
		
		this.locationView = LocationPickerView.newInstance(this);
		setMainView(this.locationView);
	}

	@Override
	protected void registerHandlers() {

	}

	@Override
	protected boolean onBackKeyPressed() {
		// Back is consumed here and sent through goBack, so both ways out close with the same
		// animation mode 2.
		goBack();
		return true;
	}

	@Override
	public void goBack() {
		finishWithAnimation(2);
	}

}
