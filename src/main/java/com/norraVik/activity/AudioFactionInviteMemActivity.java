package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioFactionInviteMemView;

public class AudioFactionInviteMemActivity extends BaseActivity {
    private AudioFactionInviteMemView factionInviteView;

    @Override
    public void onCreate(Bundle arg0) {
        setActivityClass(AudioFactionInviteMemActivity.class);
        super.onCreate(arg0);

        // Starts not exiting; only finishWithSlide sets the flag.
        setExiting(false);
        factionInviteView = AudioFactionInviteMemView.newInstance(this);
        setMainView(factionInviteView);
    }

    @Override
    protected void setupViews() {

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
