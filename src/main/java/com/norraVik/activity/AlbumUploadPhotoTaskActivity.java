/*
 * Shows the upload-task screen through an AlbumUploadPhotoTaskView. onCreate turns release on
 * switch-out on from the start. Because of that, onBack only has to call switchToLastActivity and
 * never touches the flag.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AlbumUploadPhotoTaskView;

/**
 *
 * 相册 - 上传照片任务
 */

public class AlbumUploadPhotoTaskActivity extends BaseActivity {

	private AlbumUploadPhotoTaskView m_view = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AlbumUploadPhotoTaskActivity.class);
		super.onCreate(savedInstanceState);

		m_view = AlbumUploadPhotoTaskView.newView(this);
		setContentView(m_view);
		
		setReleaseOnSwitchOut(true);
	}
	@Override
	protected boolean onBackKeyDown() {
		onBack();
		return true;
	}

	public void onBack() {
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
		

	}

}
