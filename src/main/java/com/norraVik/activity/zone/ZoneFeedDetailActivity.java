/*
 * Shows one zone feed in detail. Depending on the data_from_local extra, the feed is either looked
 * up by hash key or loaded from local list data. The back key goes to the view first and exits
 * only when the view does not consume it; exiting turns swipe-back off and finishes with a
 * transition.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneFeedDetailView;

public class ZoneFeedDetailActivity extends BaseActivity implements View.OnFocusChangeListener {
    ZoneFeedDetailView feedDetailView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneFeedDetailActivity.class);
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnabled(true);

        feedDetailView = ZoneFeedDetailView.create(this);

        // Runs after create because it configures feedDetailView, and before attachView so the
        // view is set up when attached.
        this.readFeedIntent();

        this.attachView(this.feedDetailView);
    }

    private void readFeedIntent() {
        Intent intent = this.getIntent();
        String feedHashkey = intent.getStringExtra("real_feed_hashkey");
        int isFromWhere = intent.getIntExtra("is_from_where", 0);
        this.feedDetailView.setFromWhere(isFromWhere);

        int isDataFromLocal = intent.getIntExtra("data_from_local", 0);
        // Value 0, the default, sets only the feed hash key. Value 1 also reads the list key, the
        // in-list key and is_tran for a local load. Any other value sets neither, so the view gets
        // only the from-where value.
        switch (isDataFromLocal) {
            case 0:
                feedDetailView.setFeedHashKey(feedHashkey);
                break;
            case 1:
                String feedListKey = intent.getStringExtra("feed_list_hashkey");
                String feedInListKey = intent.getStringExtra("feed_in_list_hashkey");
                boolean isTran = intent.getBooleanExtra("is_tran", false);
                this.feedDetailView.loadLocalFeed(feedHashkey, feedListKey, feedInListKey, isTran);
                break;
        }
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected boolean handleBackKey() {
        if (!this.feedDetailView.handleBackKey()) {
            this.exitPage();
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(false);
        this.finishWithTransition();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
