package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.audio.AudioFeedbackMultiView;

public class AudioFeedbackMultiActivity extends BaseActivity {

    private AudioFeedbackMultiView feedbackView;

    @Override
    public void onCreate(Bundle arg0) {
        setActivityClass(AudioFeedbackMultiActivity.class);
        super.onCreate(arg0);

        // Unlike its sibling screens, this one is marked exiting from creation.
        setExiting(true);
        feedbackView = AudioFeedbackMultiView.newInstance(this);
        setMainView(feedbackView);
    }

    @Override
    protected void setupViews() {
        //do nothing
    }

    @Override
    protected boolean handleBackPress() {
        // Back always closes the screen through finishWithSlide and counts as handled.
        finishWithSlide();
        return true;
    }

    @Override
    public void finishWithSlide() {
        setExiting(true);
        // Sets the flag again and finishes with mode 2.
        finishWithMode(2);
    }

}
