/*
 * Shows the photo-moving screen through an AlbumMovePhotoView. The activity is kept when switched
 * out until backToActivity turns release on and returns to the last activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AlbumMovePhotoView;

/**
 * 移动照片
 *
 */

public class AlbumMovePhotoActivity extends BaseActivity {

	private AlbumMovePhotoView m_albumView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AlbumMovePhotoActivity.class);
		super.onCreate(savedInstanceState);
		
		m_albumView = AlbumMovePhotoView.newAlbumMovePhotoView(this);
		setContentView(m_albumView);
		
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}

	/**
	 * Re-enables the release that onCreate turned off before switchToLastActivity leaves the
	 * screen. onBackKeyDown also ends here.
	 */
	public void backToActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}

}
