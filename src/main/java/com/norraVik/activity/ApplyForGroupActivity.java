/*
 * Hosts the group application screen built by ApplyForGroupView. Release on switch-out is on from
 * onCreate, so leaving needs no extra step. Back calls switchToLastActivity with 0, where the
 * album screens pass 2. onResume adds nothing beyond the base behaviour.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.ApplyForGroupView;

public class ApplyForGroupActivity extends BaseActivity {

    public final static String KEY_HASHKEY = "hashKey";
    private ApplyForGroupView m_view;
    private Intent _intent;
    private Bundle _bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(ApplyForGroupActivity.class);
        super.onCreate(savedInstanceState);
        m_view = ApplyForGroupView.newApplyForGroupView(this);
        setContentView(m_view);

        setReleaseOnSwitchOut(true);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    protected boolean onBackKeyDown() {
        backToActivity();
        return true;
    }

    public void backToActivity() {
        switchToLastActivity(0);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
