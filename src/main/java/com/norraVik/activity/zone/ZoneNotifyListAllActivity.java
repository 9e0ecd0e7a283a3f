/*
 * Shows the full zone notification list in a swipe-back screen. The back key and onBackActivity
 * both turn swipe-back off and call switchToLastActivity with 2 instead of finishing directly.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.ZoneNotifyListView;

public class ZoneNotifyListAllActivity extends SwipeBackActivity {
    private ZoneNotifyListView notifyListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(ZoneNotifyListAllActivity.class);
        // Swipe-back is enabled before super.onCreate and turned off again only on the way out.
        this.setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        this.notifyListView = ZoneNotifyListView.create(this);
        this.setContentView(this.notifyListView);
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
        this.setSwipeBackEnabled(false);
        this.switchToLastActivity(2);
    }
}
