/*
 * Hosts photo management through an AlbumPhotoManageView. The activity is kept across switches
 * until backToActivity turns release on and returns to the last activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AlbumPhotoManageView;

/**
 *
 * 相册 - 照片管理
 */

public class AlbumPhotoManageActivity extends BaseActivity {

	private AlbumPhotoManageView m_view = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AlbumPhotoManageActivity.class);
		super.onCreate(savedInstanceState);
		
		m_view = AlbumPhotoManageView.newInstance(this);
		setContentView(m_view);
		
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}

	/**
	 * onBackKeyDown calls this and then returns true, so the key goes no further.
	 */
	public void backToActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
