/*
 * Shows the role switching view for the faction key passed in the launching intent and returns to
 * the previous screen on back. The screen is marked releasable from creation.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.misc.Logger;
import com.norraVik.view.SwitchRoleView;

public class SwitchRoleActivity extends BaseActivity {

    SwitchRoleView switchRoleView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(SwitchRoleActivity.class);
        super.onCreate(savedInstanceState);

        setReleaseOnSwitchOut(true);

        switchRoleView = SwitchRoleView.newInstance(this);
        Intent intent = getIntent();
        // A missing extra gives null. That null is logged and handed to the view unchanged, and
        // getIntent() is assumed non-null here.
        String factionHashKey = intent.getStringExtra("FactionHashKey");
        Logger.logWithTag("tag_webView", "factionHashKey = " + factionHashKey);
        switchRoleView.setFactionHashKey(factionHashKey);
        setContentView(switchRoleView);
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        switchToLastActivity(0);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

}
