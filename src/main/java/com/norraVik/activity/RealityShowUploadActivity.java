/*
 * Runs the upload screen: on every resume it reports a statistics event and re-applies the intent
 * extras to a RealityShowUploadView. The back key is handed to the view, while onBackActivity
 * turns the release flag on and leaves through ActivityNavigator.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.text.TextUtils;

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
		super.preCreate(RealityShowUploadActivity.class);
		super.onCreate(savedInstanceState);

		realityShowUploadView = RealityShowUploadView.newInstance(this);
		this.setContentView(realityShowUploadView);
	}

	@Override
	protected boolean onBackKeyDown()
	{
		realityShowUploadView.handleBack();
		// Returns false, where the sibling screens return true after handling back themselves.
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		getMainApp().getStatisticsManager().report(39, 39001, 0, "");

		// Reset to false on each resume rather than once in onCreate, so the screen starts each
		// visible period with the flag off.
		this.setReleaseOnSwitchOut(false);

		String imagePath = this.getIntent().getStringExtra("image_path");
		realityShowUploadView.setImagePath(imagePath);

		String selectRoleId = this.getIntent().getStringExtra("select_role_id");
		// Role and album are applied only when non-empty, so an empty extra keeps the view's
		// earlier choice, while the image path is passed on even when it is null.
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
	public void onBackActivity()
	{
		this.setReleaseOnSwitchOut(true);
		ActivityNavigator.backFromRealityShowUpload(this);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
