/*
 * Shows ZoneVideoSettingView inside a swipe-back activity. The back key and onBackActivity both
 * mark the screen for release on switch-out and return to the previous activity.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.view.ZoneVideoSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class ZoneVideoSettingActivity extends SwipeBackActivity{
    ZoneVideoSettingView settingView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(ZoneVideoSettingActivity.class);
        super.onCreate(savedInstanceState);
        this.setReleaseOnSwitchOut(false);
        settingView = ZoneVideoSettingView.create(this);
        this.setContentView(settingView);
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // The flag stays false while the screen is open and becomes true only on the way out.
        this.setReleaseOnSwitchOut(true);
        this.switchToLastActivity(0);
    }
    
    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
