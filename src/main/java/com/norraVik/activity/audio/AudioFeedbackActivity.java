package com.norraVik.activity.audio;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.audio.AudioFeedbackView;

public class AudioFeedbackActivity extends BaseActivity {
    private AudioFeedbackView audioFeedbackView;

    @Override
    protected void onReleaseView() {
    }

    /**
     * Reuses a view already attached to this activity when there is one, otherwise builds a new
     * one; either way it is bound to this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(AudioFeedbackActivity.class);
        super.onCreate(savedInstanceState);
        this.audioFeedbackView = (AudioFeedbackView) getAttachedView();
        if (this.audioFeedbackView == null) {
            this.audioFeedbackView = new AudioFeedbackView();
        }
        this.audioFeedbackView.attachActivity(this);
        this.attachView(this.audioFeedbackView);
        setSwipeBackEnabled(true);
        this.setTitleBarVisible(true);
    }

    /**
     * Back is always reported as handled; the view decides what back does.
     */
    @Override
    protected boolean handleBackKey() {
        this.audioFeedbackView.handleBackKey();
        return true;
    }
}
