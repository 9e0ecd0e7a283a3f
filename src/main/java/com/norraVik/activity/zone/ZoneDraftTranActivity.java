/*
 * Opens the ZoneDraftTranView for one draft, chosen by the intent's draft list type and id, which
 * are set on the view after creation and before it is attached. Swipe-back is off, the back key
 * goes to the view, and exitPage finishes with RESULT_CANCELED. Focus changes are only written to
 * the debug log.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.DebugLog;
import com.norraVik.view.ZoneDraftTranView;

public class ZoneDraftTranActivity extends BaseActivity implements View.OnFocusChangeListener {

    ZoneDraftTranView draftTranView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneDraftTranActivity.class);
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnabled(false);
        this.draftTranView = ZoneDraftTranView.create(this);

        // Must follow create, since readDraftIntent writes into draftTranView.
        this.readDraftIntent();

        this.attachView(this.draftTranView);
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected void onHideView() {
    }

    @Override
    protected void onLoadView() {
    }

    private void readDraftIntent() {
        Intent intent = this.getIntent();
        int draftListType = intent.getIntExtra("draft_list_type", 0);
        // Missing extras yield list type 0 and draft id -1.
        int draftId = intent.getIntExtra("draft_id", -1);
        this.draftTranView.setDraftListType(draftListType);
        this.draftTranView.setDraftId(draftId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean handleBackKey() {
        // The key is reported handled whatever the view returns, so any exit is driven by the
        // view.
        this.draftTranView.handleBackKey();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLog.log((Object) ("onWindowFocusChanged:" + hasFocus));
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(false);
        this.finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        DebugLog.log((Object) ("feedNewsAct onFocusChange:" + hasFocus));
    }
}
