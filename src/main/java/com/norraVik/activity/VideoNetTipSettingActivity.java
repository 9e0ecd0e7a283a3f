/*
 * Settings screen for the video network tip that can be closed with a swipe or with back. It
 * becomes releasable once it is left or paused.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.VideoNetTipSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class VideoNetTipSettingActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(VideoNetTipSettingActivity.class);
        super.onCreate(savedInstanceState);
        // Held while in use. Both back and pause flip this to releasable.
        setReleaseOnSwitchOut(false);
        setContentView(VideoNetTipSettingView.newInstance(this));
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        switchToLastActivity(0);
    }

    @Override
    protected void onBasePause() {
        // Any pause, including one that does not leave the screen, marks it releasable before the
        // base pause runs.
        setReleaseOnSwitchOut(true);
        super.onBasePause();
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
