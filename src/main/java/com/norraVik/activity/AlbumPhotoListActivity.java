/*
 * Displays the album photo list through an AlbumPhotoListView. The activity is kept while switched
 * out. The back key, or any call to back, turns release on and returns to the last activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AlbumPhotoListView;

/**
 *
 * 相册 - 照片列表
 */

public class AlbumPhotoListActivity extends BaseActivity {

	private AlbumPhotoListView m_view = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AlbumPhotoListActivity.class);
		super.onCreate(savedInstanceState);
		
		m_view = AlbumPhotoListView.newAlbumPhotoListView(this);
		setContentView(m_view);
		
		setReleaseOnSwitchOut(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected boolean onBackKeyDown() {
		back();
		return true;
	}

	/**
	 * This is the exit path that onBackKeyDown also uses. Turning release on first undoes the
	 * false set in onCreate.
	 */
	public void back() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

		
	}

}
