/*
 * Hosts the zone at-select view and configures it from the intent each time the activity starts,
 * because readIntentExtras runs in onStart before the base onStart. The at type in the intent
 * decides which extra keys are read. On exit it also decides whether the screen finishes with
 * RESULT_CANCELED or with a transition. The chosen role key is exposed through
 * getSelectedRoleHashKey.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZoneAtSelectView;

public class ZoneAtSelectActivity extends BaseActivity {
    private ZoneAtSelectView zoneAtSelectView = null;
    private int atType = 0;
    private String selectedRoleHashKey;

    private String feedListHashKey = "";
    private int feedListIndex = -1;
    private String feedHashKey = "";
    private int feedDetailTempIndex = 0;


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
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneAtSelectActivity.class);
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnabled(true);
        // The view is created here, before onStart, so readIntentExtras can write into it.
        this.zoneAtSelectView = ZoneAtSelectView.create(this);
        this.attachView(this.zoneAtSelectView);
    }

    @Override
    public void onStart() {
        readIntentExtras();
        super.onStart();
    }

    @Override
    protected boolean handleBackKey() {
        // The view gets the back key first; the page exits only when the view returns false, and
        // the key counts as handled either way.
        if (!this.zoneAtSelectView.handleBackKey()) {
            this.exitPage();
        }
        return true;
    }

    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(true);
        if (this.zoneAtSelectView != null) {
            this.zoneAtSelectView.clearSelection();
            this.zoneAtSelectView.onExit();
        }

        // at types 6, 7 and 8 finish with a result code, the others with a transition
        if (this.atType == 6 || this.atType == 7 || this.atType == 8) {
            this.finishWithResult(RESULT_CANCELED);
        } else {
            this.finishWithTransition();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.atType = intent.getIntExtra("at_type_list", 0);
        this.selectedRoleHashKey = intent.getStringExtra("selected_role_hash_key");

        this.zoneAtSelectView.setAtType(this.atType);
        // At type 1 reads feed_list_hashkey and index (default -1) into the view, and type 2 reads
        // feed_hashkey and feed_detail_temp_index (default 0). Any other type sets only the at
        // type, and the feed fields keep their initial values.
        switch (this.atType) {
            case 1:
                this.feedListHashKey = intent.getStringExtra("feed_list_hashkey");
                this.feedListIndex = intent.getIntExtra("index", -1);

                this.zoneAtSelectView.setFeedListKey(this.feedListHashKey);
                this.zoneAtSelectView.setFeedListIndex(this.feedListIndex);
                break;
            case 2:
                this.feedHashKey = intent.getStringExtra("feed_hashkey");
                this.feedDetailTempIndex = intent.getIntExtra("feed_detail_temp_index", 0);

                this.zoneAtSelectView.setFeedHashKey(this.feedHashKey);
                this.zoneAtSelectView.setFeedDetailTempIndex(this.feedDetailTempIndex);
                break;
        }
    }

    public String getSelectedRoleHashKey() {
        return this.selectedRoleHashKey;
    }


}
