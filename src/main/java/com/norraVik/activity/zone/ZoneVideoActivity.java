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
        this.setActivityClass(ZoneVideoActivity.class);
        // The back flag is cleared before super.onCreate here. It is set to true only when the
        // screen is really left.
        this.setBackFlag(false);
        super.onCreate(savedInstanceState);
        
        // Fullscreen is applied after super.onCreate and before the view is attached.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        
        videoUrl = this.getIntent().getStringExtra("video_url");
        coverUrl = this.getIntent().getStringExtra("cover_url");
        videoView = ZoneVideoView.create(this);
        videoView.setVideoUrl(videoUrl);
        videoView.setCoverUrl(coverUrl);
        
        this.setBaseView(videoView);
    }

    @Override
    protected void onInitViews() {
    }

    @Override
    protected void onRegisterListeners() {
    }

    @Override
    protected void onLoadData() {
        
    }

    @Override
    protected boolean onBackPressedHandled() {
        // The view gets the first chance at back. Only when handleBack returns false does the
        // activity stop playback and close.
        if (!videoView.handleBack()) {
            this.onBackKeyPressed();
        }
        return true;
    }

    @Override
    public void onBackKeyPressed() {
        this.setBackFlag(true);
        // Playback is stopped before closing so the video does not keep running.
        videoView.stopPlayback();
        closeActivity();
    }
    
    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
    
}
