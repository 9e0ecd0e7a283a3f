package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AtAudioRoomView;

/**
 * Hosts the audio-room mention view. Release stays off while the screen is open and is turned on
 * when back leaves it.
 */
public class AtAudioRoomActivity extends BaseActivity {

    private AtAudioRoomView atRoomView;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AtAudioRoomActivity.class);
        super.onCreate(arg0);
        setReleaseOnSwitchOut(false);

        atRoomView = AtAudioRoomView.newInstance(this);
        setContentView(atRoomView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing
    }

    @Override
    protected boolean onBackKeyDown() {
        // Every back press goes through onBackActivity and is consumed.
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // Release is enabled before switching away.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }
}
