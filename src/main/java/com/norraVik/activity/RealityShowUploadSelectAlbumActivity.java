/*
 * Picks an album for the upload screen, hosted in a RealityShowAlbumSelectView. Back returns to
 * the upload screen through ActivityNavigator with the album id from the
 * "reality_show_upload_select_album_id_key" extra, which is null if that extra was never set.
 */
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
		super.preCreate(RealityShowUploadSelectAlbumActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);

		albumSelectView = RealityShowAlbumSelectView.newInstance(this);
		this.setContentView(albumSelectView);
	}

	@Override
	protected boolean onBackKeyDown()
	{
		this.onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity()
	{
		this.setReleaseOnSwitchOut(true);

		String selectAlbumId = this.getIntent().getStringExtra(
				"reality_show_upload_select_album_id_key");
		ActivityNavigator.switchToRealityShowUploadWithAlbum(this, selectAlbumId);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
