/*
 * Hosts the photo detail screen and forwards both back presses and activity results to its
 * AlbumPhotoDetailView. The view gets the first chance at the back key. Only when the view
 * declines does the activity enable release and switch to the last activity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.AlbumPhotoDetailView;

/**
 *
 * 相册 - 照片详情
 */

public class AlbumPhotoDetailActivity extends BaseActivity {

	private AlbumPhotoDetailView m_view = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AlbumPhotoDetailActivity.class);
		super.onCreate(savedInstanceState);
		
		m_view = AlbumPhotoDetailView.newView(this);
		setContentView(m_view);
		
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected boolean onBackKeyDown() {
		back();
		return true;
	}

	/**
	 * When m_view.onBackKeyDown returns true, the view has taken the press and the activity stays
	 * on screen with release still off.
	 */
	public void back() {
		if( !m_view.onBackKeyDown() ) {
			setReleaseOnSwitchOut(true);
			switchToLastActivity(2);
		}
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

		
	}
	
	/**
	 * Results from activities launched by this screen reach the view after the base handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		m_view.onActivityResult(requestCode, resultCode, data);
	}

}
