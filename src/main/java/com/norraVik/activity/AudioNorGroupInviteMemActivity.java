/*
 * Hosts the group member-invite view for audio. Release stays off while the screen is open and is
 * turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioNorGroupInviteMemView;

public class AudioNorGroupInviteMemActivity extends BaseActivity {

    private AudioNorGroupInviteMemView inviteMemView;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AudioNorGroupInviteMemActivity.class);
        super.onCreate(arg0);

        setReleaseOnSwitchOut(false);
        inviteMemView = AudioNorGroupInviteMemView.newInstance(this);
        setContentView(inviteMemView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back always goes through onBackActivity and is consumed.
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // Release is enabled before switching away, so the switch-out sees it set.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }
}
