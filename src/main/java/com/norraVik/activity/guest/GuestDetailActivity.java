/*
 * Opens a guest detail page. The guest key and two origin flags are read from the intent before
 * the view is prepared, then pushed into a reused or new GuestDetailView. Swipe-back starts
 * disabled and is enabled again in onBackActivity, which the back key also calls.
 */
package com.norraVik.activity.guest;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.guest.GuestDetailView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class GuestDetailActivity extends SwipeBackActivity {
    private GuestDetailView guestDetailView;
    private String guestKey;
    private boolean fromSysMsg;
    private boolean fromScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(GuestDetailActivity.class);
        super.onCreate(savedInstanceState);

        this.readIntentExtras();

        this.guestDetailView = (GuestDetailView) getCurrentView();
        if (this.guestDetailView == null) {
            // create takes the activity directly, while a reused view only needs setActivity to
            // point at this instance.
            this.guestDetailView = GuestDetailView.create(this);
        } else {
            this.guestDetailView.setActivity(this);
        }

        this.guestDetailView.setGuestKey(this.guestKey);
        this.guestDetailView.setFromSysMsg(this.fromSysMsg);
        this.guestDetailView.setFromScan(this.fromScan);

        this.setContentView(this.guestDetailView);
        setSwipeBackEnabled(false);
    }

    @Override
    public void onBackActivity() {
        this.setSwipeBackEnabled(true);
        super.onBackActivity();
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    private void readIntentExtras() {
        Intent i = this.getIntent();
        // A missing guest_key leaves guestKey null, and it is passed to the view unchanged; both
        // flags default to false.
        this.guestKey = i.getStringExtra("guest_key");
        this.fromSysMsg = i.getBooleanExtra("is_from_sys_msg", false);
        this.fromScan = i.getBooleanExtra("is_from_scan", false);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
