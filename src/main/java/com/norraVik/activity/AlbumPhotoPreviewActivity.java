/*
 * Shows a photo preview through an AlbumPhotoPreviewView. Unlike the other album screens, onCreate
 * makes no setReleaseOnSwitchOut call, so the base class setting holds until backToActivity turns
 * release on.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AlbumPhotoPreviewView;

/**
 *
 * 相册 - 照片预览
 */

public class AlbumPhotoPreviewActivity extends BaseActivity {

	private AlbumPhotoPreviewView m_view = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AlbumPhotoPreviewActivity.class);
		super.onCreate(savedInstanceState);

		m_view = AlbumPhotoPreviewView.newAlbumPhotoPreviewView(this);
		setContentView(m_view);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

		
	}

	public void backToActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
}
