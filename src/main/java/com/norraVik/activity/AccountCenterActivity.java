package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AccountCenterView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * Back, slide-out and leaving the screen all go through setExiting(true) before the activity
 * closes.
 */
public class AccountCenterActivity extends SwipeBackActivity {

    private AccountCenterView accountCenterView = null;

    @Override
    public void onCreate(Bundle arg0) {
        setActivityClass(AccountCenterActivity.class);
        super.onCreate(arg0);

        // Starts not exiting; only the three exit paths below switch the flag to true.
        setExiting(false);

        // create view and set
        accountCenterView = AccountCenterView.newInstance(this);
        setMainView(accountCenterView);
    }

    @Override
    protected void setupViews() {
        // do nothing here
    }

    @Override
    protected boolean handleBackPress() {
        // Back always slides out and reports the press as handled.
        finishWithSlide();
        return true;
    }

    @Override
    public void finishWithSlide() {
        setExiting(true);
        finishWithAnimation();
    }

    @Override
    protected void onLeaveScreen() {
        // Marks exiting before the base leave-screen handling runs.
        setExiting(true);
        super.onLeaveScreen();
    }

}
