package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.activity.zone.ZoneVideoSettingActivity;
import com.norraVik.view.VideoNetTipSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class VideoNetTipSettingActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActivityClass(ZoneVideoSettingActivity.class);
        super.onCreate(savedInstanceState);
        setExitFlag(false);
        setMainView(VideoNetTipSettingView.newInstance(this));
    }

    @Override
    protected boolean handleBack() {
        onBack();
        return true;
    }

    @Override
    public void onBack() {
        setExitFlag(true);
        closeActivity();
    }

    /**
     * Sets the exit flag on every pause, not only when back is pressed, before the base hook runs.
     */
    @Override
    protected void onPauseHook() {
        setExitFlag(true);
        super.onPauseHook();
    }

    @Override
    protected void onSetupHook() {
    }
}
