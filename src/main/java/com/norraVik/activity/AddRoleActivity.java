/*
 * Hosts the add-role view. Release on switch-out stays off while open and is turned on when back
 * leaves the screen.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AddRoleView;

public class AddRoleActivity extends BaseActivity {

    /**
     * Package-private, and assigned once in onCreate.
     */
    AddRoleView addRoleView = null;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AddRoleActivity.class);
        super.onCreate(arg0);

        setReleaseOnSwitchOut(false);

        // create view and set
        addRoleView = AddRoleView.newInstance(this);
        setContentView(addRoleView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        // do nothing here
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back always goes through onBackActivity and is always consumed.
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // Release is enabled before switching away.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(0);
    }

}
