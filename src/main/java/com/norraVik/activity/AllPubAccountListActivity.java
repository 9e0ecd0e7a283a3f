package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AllPubAccountListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class AllPubAccountListActivity extends SwipeBackActivity{
    AllPubAccountListView pubAccountListView = null;

    @Override
    public void onCreate(Bundle arg0) {
        setActivityClass(AllPubAccountListActivity.class);
        super.onCreate(arg0);

        // Starts not exiting; only finishWithSlide sets the flag.
        setExiting(false);

        //create view and set
        pubAccountListView = AllPubAccountListView.newInstance(this);
        setMainView(pubAccountListView);
    }

    @Override
    protected void setupViews() {
        //do nothing here
    }

    @Override
    protected boolean handleBackPress() {
        // Back always slides the screen out and counts as handled.
        finishWithSlide();
        return true;
    }

    @Override
    public void finishWithSlide() {
        setExiting(true);
        // The flag is set before the finish animation starts.
        finishWithAnimation();
    }

}
