/*
 * Hosts the list of all public accounts in a swipe-back activity. Release on switch-out stays off
 * while the screen is open and is turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AllPubAccountListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class AllPubAccountListActivity extends SwipeBackActivity{
    /**
     * Package-private, and assigned once in onCreate.
     */
    AllPubAccountListView pubAccountListView = null;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AllPubAccountListActivity.class);
        super.onCreate(arg0);

        setReleaseOnSwitchOut(false);

        //create view and set
        pubAccountListView = AllPubAccountListView.newInstance(this);
        setContentView(pubAccountListView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing here
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back is always consumed and handled by onBackActivity.
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // Release is enabled before the switch runs.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }

}
