/*
 * Shows the blacklist through a BlacklistView. The activity is kept while switched out. Leaving
 * turns release on and opens the contacts screen through ActivityNavigator.openContacts with 1,
 * instead of returning to the previous activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.BlacklistView;

/**
 * 黑名单
 */

public class BlacklistActivity extends BaseActivity {


    BlacklistView mBlacklistView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(BlacklistActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        mBlacklistView = BlacklistView.newView(this);
        setContentView(mBlacklistView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }


    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        ActivityNavigator.openContacts(this, 1);
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }
}
