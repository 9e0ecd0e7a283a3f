/*
 * Lets the user pick a role for a voice upload. Leaving the screen opens the voice upload screen
 * with that role instead of simply closing.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SwVoiceUploadSelectRoleView;

public class SwVoiceUploadSelectRoleActivity extends BaseActivity {
    private SwVoiceUploadSelectRoleView roleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(SwVoiceUploadSelectRoleActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        this.roleView = SwVoiceUploadSelectRoleView.newInstance(this);
        setContentView(this.roleView);
    }

    /**
     * Back does not return to the previous screen. It marks this screen releasable and then moves
     * on to the voice upload screen with whatever role the view reports as selected.
     */
    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        startRoleSelect();
    }

    private void startRoleSelect() {
        ActivityNavigator.toSwVoiceUploadActivity(this, this.roleView.getSelectedRole());
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
