/*
 * Shows the zone draft box view with swipe-back off while it is open; the back key and exitPage
 * both end in finish after swipe-back is turned back on.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneDraftBoxView;

public class ZoneDraftBoxActivity extends BaseActivity {
    ZoneDraftBoxView draftBoxView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneDraftBoxActivity.class);
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnabled(false);
        this.draftBoxView = ZoneDraftBoxView.create(this);
        // attachView is this base class's way of showing the view, in place of setContentView.
        this.attachView(this.draftBoxView);
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected void onHideView() {

    }

    @Override
    protected void onLoadView() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean handleBackKey() {
        this.exitPage();
        return true;
    }

    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(true);
        finish();
    }
}
