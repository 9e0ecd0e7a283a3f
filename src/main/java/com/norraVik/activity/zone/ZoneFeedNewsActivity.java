/*
 * Shows the zone news feed. Its list state is fetched from the shared ZoneDataManager at creation
 * and written back in onDestroy, so the list's type, scope, offset and count outlive the activity.
 * Swipe-back is refused while the global swipe lock is held. The view pauses before the base pause
 * and resumes after the base resume. Back goes to the view first and otherwise exits with
 * RESULT_CANCELED.
 */
package com.norraVik.activity.zone;

import android.os.Bundle;
import android.view.View;

import com.norraVik.misc.AppConfig2;
import com.norraVik.misc.DebugLog;
import com.norraVik.view.ZoneFeedNewsView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.zone.data.ZoneDataManager;
import com.norraVik.zone.data.ZoneListData;
import com.norraVik.zone.data.ZoneListState;

public class ZoneFeedNewsActivity extends SwipeBackActivity implements View.OnFocusChangeListener {
    ZoneFeedNewsView feedNewsView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneFeedNewsActivity.class);
        // Passing null instead of savedInstanceState makes the base class start without any saved
        // state.
        super.onCreate(null);
        this.setSwipeBackEnabled(false);

        this.feedNewsView = ZoneFeedNewsView.create(this);

        ZoneListData lData = this.getApp().getZoneDataManager().getListData(4, 1, String.valueOf(0));


        // The cast requires getListData to return an object that is also a ZoneListState.
        this.feedNewsView.setListState((ZoneListState) lData);


        this.attachView(this.feedNewsView);
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return (!AppConfig2.SWIPE_LOCK.isLocked());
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

    @Override
    protected void onPause() {
        this.feedNewsView.onPauseView();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.feedNewsView.onResumeView();
    }

    @Override
    protected boolean handleBackKey() {
        if (!this.feedNewsView.handleBackKey()) {
            this.exitPage();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        ZoneDataManager dataManager = this.getApp().getZoneDataManager();

        ZoneListState listState = this.feedNewsView.getListState();

        // Only these four values are saved, and feedNewsView must be set, as onCreate does, before
        // destroy reaches this line.
        dataManager.saveListState(listState.getListType(), listState.getScope(), listState.getOffset(), listState.getCount());

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(false);
        this.feedNewsView.onExit();
        this.finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        DebugLog.log((Object) ("feedNewsAct onFocusChange:" + hasFocus));
    }
}
