/*
 * Shows the single-chat audio view and ties an AudioSessionHelper to the activity lifecycle. The
 * helper is created in onCreate, paused before the base onPause, resumed after the base onResume,
 * and destroyed before the base onDestroy. Swipe-back is turned off, and the back key result comes
 * straight from the view.
 */
package com.norraVik.activity.audio;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.misc.AudioSessionHelper;
import com.norraVik.view.audio.AudioSingleChatView;

public class AudioSingleChatActivity extends SwipeBackActivity {
    private AudioSingleChatView audioSingleChatView;
    private AudioSessionHelper audioSessionHelper;

    @Override
    protected void onBaseStop() {
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(AudioSingleChatActivity.class);
        super.onCreate(savedInstanceState);
        this.audioSingleChatView = (AudioSingleChatView) getCurrentView();
        if (this.audioSingleChatView == null) {
            this.audioSingleChatView = AudioSingleChatView.create();
        }
        this.audioSingleChatView.setActivity(this);
        this.setContentView(this.audioSingleChatView);
        // The helper is given the application context rather than this activity.
        this.audioSessionHelper = new AudioSessionHelper(this.getApplicationContext(), 32);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a running instance receives a new intent, the existing view is rebound to this
        // activity and refreshed; the guard skips both if no view was assigned.
        if (this.audioSingleChatView != null) {
            this.audioSingleChatView.updateActivity(this);
            this.audioSingleChatView.refresh();
        }
    }

    @Override
    protected void onPause() {
        this.audioSessionHelper.pause();
        super.onPause();
    }

    @Override
    protected boolean onBackKeyDown() {
        return this.audioSingleChatView.handleBackKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.audioSessionHelper.resume();
    }

    @Override
    public void onDestroy() {
        this.audioSessionHelper.destroy();
        super.onDestroy();
    }
}
