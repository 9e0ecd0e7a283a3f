/*
 * Plays a community video full screen, taking the video and cover URLs from the launching intent,
 * and releases the player whenever the page is left through onBackActivity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import android.view.WindowManager;

import com.norraVik.view.CommunityVideoView;

public class CommunityVideoActivity extends SwipeBackActivity {
	private CommunityVideoView videoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CommunityVideoActivity.class);
		super.onCreate(savedInstanceState);
		// FLAG_FULLSCREEN is both the flag and the mask, so only that bit is set and the status
		// bar is hidden for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String url = getIntent().getStringExtra("video_url");
		String coverUrl = getIntent().getStringExtra("cover_url");
		
		videoView = CommunityVideoView.create(this);
		videoView.setUrl(url);
		videoView.setCoverUrl(coverUrl);
		this.setContentView(videoView);
		

	}
	
	@Override
	protected boolean onBackKeyDown() {
		// If the view handles the press itself and returns true, nothing else happens; only a
		// false result leaves the page.
		if(videoView.handleBackPress()){
			
		}else{
			onBackActivity();
		}
		return true;
	}
	
	@Override
	public void onBackActivity() {
		this.setSwipeBackEnabled(true);
		// The player is released before the base class navigates away.
		this.videoView.releasePlayer();
		super.onBackActivity();
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
}
