/*
 * Hosts an AudioFeedbackView in a swipe-back screen, reusing the view from getCurrentView when
 * there is one and building a new one otherwise. It then enables swipe-back and the title bar, and
 * hands the back key to the view while always reporting it handled.
 */
package com.norraVik.activity.audio;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.audio.AudioFeedbackView;

public class AudioFeedbackActivity extends SwipeBackActivity {
    private AudioFeedbackView audioFeedbackView;

    @Override
    protected void onBaseStop() {
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(AudioFeedbackActivity.class);
        super.onCreate(savedInstanceState);
        this.audioFeedbackView = (AudioFeedbackView) getCurrentView();
        if (this.audioFeedbackView == null) {
            this.audioFeedbackView = new AudioFeedbackView();
        }
        // setActivity runs on both the reused and the new view, so a carried-over view is rebound
        // to this instance.
        this.audioFeedbackView.setActivity(this);
        this.setContentView(this.audioFeedbackView);
        setSwipeBackEnabled(true);
        this.audioFeedbackView.setTitleBarVisible(true);
    }

    @Override
    protected boolean onBackKeyDown() {
        this.audioFeedbackView.handleBackKey();
        return true;
    }
}
