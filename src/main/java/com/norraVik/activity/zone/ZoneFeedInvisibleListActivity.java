package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneFeedInvisibleListView;

public class ZoneFeedInvisibleListActivity extends BaseActivity {
    private ZoneFeedInvisibleListView invisibleListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneFeedInvisibleListActivity.class);
        this.setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        this.invisibleListView = ZoneFeedInvisibleListView.create(this);
        this.attachView(this.invisibleListView);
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
        finishWithResult(2);
    }
}
