package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RealityShowAlbumSelectView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 相册上传界面-相册选择界面
 * 
 */
public class RealityShowUploadSelectAlbumActivity extends SwipeBackActivity
{
	private RealityShowAlbumSelectView albumSelectView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setActivityClass(RealityShowUploadSelectAlbumActivity.class);
		super.onCreate(savedInstanceState);
		this.setExitFlag(false);

		albumSelectView = RealityShowAlbumSelectView.newInstance(this);
		this.setCurrentView(albumSelectView);
	}

	@Override
	protected boolean onBackKeyPressed()
	{
		this.goBack();
		return true;
	}

	@Override
	public void goBack()
	{
		this.setExitFlag(true);

		// The album id from the intent is handed back unchanged and is null when the extra is
		// missing.
		String selectAlbumId = this.getIntent().getStringExtra(
				"reality_show_upload_select_album_id_key");
		ActivityHelper.switchToRealityShowUploadWithAlbum(this, selectAlbumId);
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
