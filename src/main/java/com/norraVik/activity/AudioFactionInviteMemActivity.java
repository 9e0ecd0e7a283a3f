/*
 * Hosts the faction member-invite view for audio. Release stays off while the screen is open and
 * is turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioFactionInviteMemView;

public class AudioFactionInviteMemActivity extends BaseActivity {
    private AudioFactionInviteMemView factionInviteView;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AudioFactionInviteMemActivity.class);
        super.onCreate(arg0);

        setReleaseOnSwitchOut(false);
        factionInviteView = AudioFactionInviteMemView.newInstance(this);
        setContentView(factionInviteView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    protected boolean onBackKeyDown() {
        // Back always goes through onBackActivity and is consumed.
        onBackActivity();
        return true;
    }


    @Override
    public void onBackActivity() {
        // Release is enabled before the switch.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);

    }

}
