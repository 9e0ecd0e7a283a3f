package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AtAudioRoomView;

public class AtAudioRoomActivity extends BaseActivity {

    private AtAudioRoomView atRoomView;

    @Override
    public void onCreate(Bundle arg0) {
        setActivityClass(AtAudioRoomActivity.class);
        super.onCreate(arg0);
        // Starts not exiting; finishWithSlide sets the flag before closing.
        setExiting(false);

        atRoomView = AtAudioRoomView.newInstance(this);
        setMainView(atRoomView);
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
        // Marks exiting before finishing with mode 2.
        finishWithMode(2);
    }
}
