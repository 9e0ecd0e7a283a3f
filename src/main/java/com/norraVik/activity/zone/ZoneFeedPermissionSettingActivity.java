package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneFeedPermissionView;

public class ZoneFeedPermissionSettingActivity extends BaseActivity {
    private ZoneFeedPermissionView permissionView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneFeedPermissionSettingActivity.class);
        super.onCreate(savedInstanceState);

        // Swipe-back is off while the page is open and re-enabled on exit.
        this.setSwipeBackEnabled(false);
        this.permissionView = ZoneFeedPermissionView.create(this);
        this.attachView(this.permissionView);
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected boolean handleBackKey() {
        this.exitPage();
        return true;
    }

    /**
     * Finishes with result code 2, a user-defined code distinct from RESULT_OK and
     * RESULT_CANCELED.
     */
    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(true);
        this.finishWithResult(2);
    }
}
