/*
 * Shows the feed permission settings view with swipe-back off while it is open. Leaving through
 * the back key or onBackActivity turns swipe-back on and finishes with result code 2.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.ZoneFeedPermissionView;

public class ZoneFeedPermissionSettingActivity extends SwipeBackActivity {
    private ZoneFeedPermissionView permissionView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(ZoneFeedPermissionSettingActivity.class);
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnabled(false);
        // Created after swipe-back is disabled and shown through setContentView.
        this.permissionView = ZoneFeedPermissionView.create(this);
        this.setContentView(this.permissionView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        this.setSwipeBackEnabled(true);
        this.finishWithResult(2);
    }
}
