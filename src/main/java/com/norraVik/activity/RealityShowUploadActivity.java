package com.norraVik.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norraVik.service.StatisticsHelper;
import com.norraVik.view.RealityShowUploadView;

/**
 * 相册上传界面
 * 
 */
public class RealityShowUploadActivity extends BaseActivity
{
	private RealityShowUploadView realityShowUploadView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setActivityClass(RealityShowUploadActivity.class);
		super.onCreate(savedInstanceState);

		realityShowUploadView = RealityShowUploadView.newInstance(this);
		this.setCurrentView(realityShowUploadView);
	}

	@Override
	protected boolean onBackKeyPressed()
	{
		realityShowUploadView.handleBack();
		// Returns false, unlike the other screens; handleBack on the view decides what back does.
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		StatisticsHelper.onPageEnter(this, 39, 39001);

		// Extras are read again on every resume, so the exit flag is reset here and not only at
		// creation.
		this.setExitFlag(false);

		String imagePath = this.getIntent().getStringExtra("image_path");
		// The image path is set even when null; role and album are set only when non-empty, so an
		// earlier choice is kept otherwise.
		realityShowUploadView.setImagePath(imagePath);

		String selectRoleId = this.getIntent().getStringExtra("select_role_id");
		if (!TextUtils.isEmpty(selectRoleId))
		{
			realityShowUploadView.setSelectRoleId(selectRoleId);
		}

		String selectAlbumId = this.getIntent().getStringExtra("select_album_id");
		if (!TextUtils.isEmpty(selectAlbumId))
		{
			realityShowUploadView.setSelectAlbumId(selectAlbumId);
		}
	}

	@Override
	public void goBack()
	{
		this.setExitFlag(true);
		ActivityHelper.backFromRealityShowUpload(this);
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
