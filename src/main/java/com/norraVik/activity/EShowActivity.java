/*
 * Hosts an EShowView and forwards every activity result to it after the superclass call;
 * REQUEST_CODE_PHOTO and REQUEST_CODE_CAMERA are public request codes.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.EShowView;

public class EShowActivity extends BaseActivity {
	
	private EShowView m_view = null;
	public static final int REQUEST_CODE_PHOTO = 0; // 图片
	public static final int REQUEST_CODE_CAMERA = 1; // 相机

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(EShowActivity.class);
		super.onCreate(savedInstanceState);
		
		m_view = EShowView.newEShowView(this);
		setContentView(m_view);
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		m_view.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * The view gets the first say: only when onBack returns true does the activity turn release on
	 * and switch to the previous activity. Otherwise the key is still consumed and the screen
	 * stays.
	 */
	public void backToActivity() {
		if (m_view.onBack()) {
			setReleaseOnSwitchOut(true);
			switchToLastActivity(2);
		}
	}
	
}
