package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.misc.DebugLog3;
import com.norraVik.view.SwitchRoleView;

public class SwitchRoleActivity extends BaseActivity {

    SwitchRoleView switchRoleView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActivityClass(SwitchRoleActivity.class);
        super.onCreate(savedInstanceState);

        setExitFlag(true);

        switchRoleView = SwitchRoleView.newInstance(this);
        Intent intent = getIntent();
        // The key is null when the caller omits the extra, and it reaches the view without a
        // check.
        String factionHashKey = intent.getStringExtra("FactionHashKey");
        DebugLog3.log("tag_webView", "factionHashKey = " + factionHashKey);
        switchRoleView.setFactionHashKey(factionHashKey);
        setMainView(switchRoleView);
    }

    /**
     * Back is always consumed here and routed to onBack, which closes the activity.
     */
    @Override
    protected boolean handleBack() {
        onBack();
        return true;
    }

    @Override
    public void onBack() {
        closeActivity();
    }

    @Override
    protected void onSetupHook() {

    }

}
