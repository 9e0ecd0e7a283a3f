package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneNotifyListView;

public class ZoneNotifyListAllActivity extends BaseActivity {
    private ZoneNotifyListView notifyListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneNotifyListAllActivity.class);
        // Swipe-back is enabled before super.onCreate() and disabled again on exit.
        this.setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        this.notifyListView = ZoneNotifyListView.create(this);
        this.attachView(this.notifyListView);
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
     * Finishes with a transition and no result code.
     */
    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(false);
        this.finishWithTransition();
    }
}
