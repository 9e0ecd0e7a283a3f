package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SwVoiceUploadSelectRoleView;

public class SwVoiceUploadSelectRoleActivity extends BaseActivity {
    private SwVoiceUploadSelectRoleView roleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActivityClass(SwVoiceUploadSelectRoleActivity.class);
        super.onCreate(savedInstanceState);
        setExitFlag(false);
        this.roleView = SwVoiceUploadSelectRoleView.newInstance(this);
        setMainView(this.roleView);
    }

    /**
     * Back does not just close. It marks the screen exitable and opens the upload screen with the
     * role the view currently has selected.
     */
    @Override
    public void onBack() {
        setExitFlag(true);
        startRoleSelect();
    }

    private void startRoleSelect() {
        ActivityHelper.toSwVoiceUploadActivity(this, this.roleView.getSelectedRole());
    }

    @Override
    protected void onSetupHook() {
    }
}
