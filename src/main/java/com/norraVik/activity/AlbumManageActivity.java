/*
 * Hosts the album management screen. onCreate builds an AlbumManageView bound to this activity and
 * turns off release on switch-out, so the activity is kept while other screens are shown. Leaving,
 * by the back key or a direct call, turns release back on and then returns to the last activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AlbumManageView;

/**
 * 相册管理
 * 
 */
public class AlbumManageActivity extends BaseActivity {

	private AlbumManageView m_manageView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AlbumManageActivity.class);
		super.onCreate(savedInstanceState);
		
		m_manageView = AlbumManageView.newAlbumManageView(this);
		setContentView(m_manageView);
		
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void backToActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
	
	/**
	 * Schedules backToActivity to run after 200 ms through postDelay instead of leaving at once.
	 */
	public void delayBackToActivity() {
		this.postDelay(new Runnable() {
			
			@Override
			public void run() {
				backToActivity();
			}
		}, 200L);
	}
}
