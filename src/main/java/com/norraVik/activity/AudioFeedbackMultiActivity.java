/*
 * Hosts the multi-user audio feedback view. Unlike most screens here, release on switch-out is
 * turned on from creation.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.audio.AudioFeedbackMultiView;

public class AudioFeedbackMultiActivity extends BaseActivity {

    private AudioFeedbackMultiView feedbackView;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AudioFeedbackMultiActivity.class);
        super.onCreate(arg0);

        // Release is on from the start, so leaving by any route has it already set.
        setReleaseOnSwitchOut(true);
        feedbackView = AudioFeedbackMultiView.newInstance(this);
        setContentView(feedbackView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back is always consumed and handled by onBackActivity.
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // The flag is set again before switching, although it is already on from onCreate.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }

}
