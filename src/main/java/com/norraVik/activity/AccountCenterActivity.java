/*
 * Hosts the account-center view in a swipe-back activity. Release on switch-out is off while the
 * screen is open and is turned back on when the user leaves with back or the activity stops.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AccountCenterView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class AccountCenterActivity extends SwipeBackActivity {

    private AccountCenterView accountCenterView = null;

    @Override
    public void onCreate(Bundle arg0) {
        // preCreate gets this class before the base onCreate runs, the same order every activity
        // in this package uses.
        preCreate(AccountCenterActivity.class);
        super.onCreate(arg0);

        setReleaseOnSwitchOut(false);

        // create view and set
        accountCenterView = AccountCenterView.newInstance(this);
        setContentView(accountCenterView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        // do nothing here
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // The release flag is set again before the switch, so the switch-out sees it on.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(0);
    }

    @Override
    protected void onBaseStop() {
        // Stopping also turns release back on before the base stop handling runs, which covers
        // exits that do not go through the back key.
        setReleaseOnSwitchOut(true);
        super.onBaseStop();
    }

}
