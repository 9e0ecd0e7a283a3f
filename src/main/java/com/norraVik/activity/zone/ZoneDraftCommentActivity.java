/*
 * Opens a zone draft comment editor. The draft list type and id come from the intent and are set
 * on the view after it is created and before it is attached. Swipe-back stays off, the back key
 * goes to the view, and exitPage finishes with RESULT_CANCELED. Window and view focus changes are
 * only logged.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.DebugLog;
import com.norraVik.view.ZoneDraftCommentView;

public class ZoneDraftCommentActivity extends BaseActivity implements View.OnFocusChangeListener {
    ZoneDraftCommentView draftCommentView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneDraftCommentActivity.class);
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnabled(false);
        this.draftCommentView = ZoneDraftCommentView.create(this);

        // Must follow create, since readDraftIntent writes into draftCommentView.
        this.readDraftIntent();

        this.attachView(this.draftCommentView);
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
        // Absent extras give list type 0 and draft id -1, which the view receives unchanged.
        int draftId = intent.getIntExtra("draft_id", -1);
        this.draftCommentView.setDraftListType(draftListType);
        this.draftCommentView.setDraftId(draftId);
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
        // The view's result is ignored and the key is reported handled, so leaving the page is up
        // to the view.
        this.draftCommentView.handleBackKey();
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
