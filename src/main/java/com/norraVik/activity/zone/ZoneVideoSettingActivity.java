package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.view.ZoneVideoSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class ZoneVideoSettingActivity extends SwipeBackActivity{
    ZoneVideoSettingView settingView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setActivityClass(ZoneVideoSettingActivity.class);
        super.onCreate(savedInstanceState);
        this.setBackFlag(false);
        settingView = ZoneVideoSettingView.create(this);
        this.setBaseView(settingView);
    }

    @Override
    protected boolean onBackPressedHandled() {
        // Back press goes through onBackKeyPressed so both exits use the scrollToFinish animation.
        this.onBackKeyPressed();
        return true;
    }

    @Override
    public void onBackKeyPressed() {
        this.setBackFlag(true);
        this.scrollToFinish();
    }
    
    @Override
    protected void onSwipeBackFinish() {
        // A swipe-to-dismiss sets the back flag as well, so a gesture exit matches the back key.
        this.setBackFlag(true);
        super.onSwipeBackFinish();
    }
    
    @Override
    protected void onInitViews() {
    }
}
