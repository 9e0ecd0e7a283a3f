/*
 * Shows the ZoneFeedInvisibleListView in a swipe-back screen; both the back key and onBackActivity
 * finish with result code 2.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.ZoneFeedInvisibleListView;

public class ZoneFeedInvisibleListActivity extends SwipeBackActivity {
    private ZoneFeedInvisibleListView invisibleListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(ZoneFeedInvisibleListActivity.class);
        // Swipe-back is enabled before super.onCreate runs rather than after it.
        this.setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        this.invisibleListView = ZoneFeedInvisibleListView.create(this);
        this.setContentView(this.invisibleListView);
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
        finishWithResult(2);
    }
}
