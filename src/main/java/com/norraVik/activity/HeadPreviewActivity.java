package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.HeadPreviewView;

public class HeadPreviewActivity extends BaseActivity {

	private HeadPreviewView headView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(HeadPreviewActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(true);
		headView = HeadPreviewView.create(this);
		this.attachView(headView);

	}

	@Override
	protected boolean handleBack() {
		finishWithResult();
		return true;
	}
	
	/**
	 * Also the back path: finishes with result code 2.
	 */
	public void finishWithResult() {
		finishWithCode(2);
	}
	
	@Override
	protected void onSetupHook() {
	}
	
	/**
	 * Always returns false, whatever setSwipeBackEnabled was given.
	 */
	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}
}
