/*
 * Plays one video full screen, using the video_url and cover_url extras. On back, the view gets
 * the first chance to handle the press; if it doesn't, playback stops and the activity returns to
 * the previous one.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;
import android.view.WindowManager;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneVideoView;

public class ZoneVideoActivity extends BaseActivity {
    private String videoUrl = null;
    private String coverUrl = null;
    
    private ZoneVideoView videoView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(ZoneVideoActivity.class);
        this.setReleaseOnSwitchOut(false);
        super.onCreate(savedInstanceState);
        
        // The full-screen flags are set before the content view is attached, so the video covers
        // the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        
        videoUrl = this.getIntent().getStringExtra("video_url");
        coverUrl = this.getIntent().getStringExtra("cover_url");
        videoView = ZoneVideoView.create(this);
        videoView.setVideoUrl(videoUrl);
        videoView.setCoverUrl(coverUrl);
        
        this.setContentView(videoView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected boolean onBackKeyDown() {
        // A false result from handleBack means the view did not consume the press, so the activity
        // leaves; true keeps the user on this screen.
        if (!videoView.handleBack()) {
            this.onBackActivity();
        }
        return true;
    }

    @Override
    public void onBackActivity() {
        // Creation set this flag to false; it becomes true only when the user leaves, before
        // playback stops.
        this.setReleaseOnSwitchOut(true);
        videoView.stopPlayback();
        switchToLastActivity(0);
    }
    
}
