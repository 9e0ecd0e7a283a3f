/*
 * Shows the zone report view with swipe-back enabled before super.onCreate. The back key calls
 * exitPage, which finishes with a transition and leaves the swipe-back setting as it is.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneReportView;

public class ZoneReportActivity extends BaseActivity {
    private ZoneReportView zoneReportView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneReportActivity.class);
        this.setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        this.zoneReportView = ZoneReportView.create(this);
        this.attachView(this.zoneReportView);
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected boolean handleBackKey() {
        // The key is always reported handled.
        this.exitPage();
        return true;
    }

    @Override
    public void exitPage() {
        this.finishWithTransition();
    }
}
