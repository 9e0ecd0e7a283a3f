/*
 * Shows the zone feed of one user or, when the intent marks it as a role, of one game role. Intent
 * extras fill a ZoneListParams whose key selects the list data in the shared ZoneDataManager. That
 * list state is handed to the view and saved back to the manager in onDestroy. Swipe-back is
 * always allowed, and back goes to the view before exiting with a transition.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.DebugLog;
import com.norraVik.view.ZoneFeedSomeoneView;
import com.norraVik.zone.data.ZoneDataManager;
import com.norraVik.zone.data.ZoneListData;
import com.norraVik.zone.data.ZoneListState;
import com.norraVik.zone.param.ZoneListParams;

public class ZoneFeedSomeoneActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Intent extra keys read in onCreate; callers must build the intent with these same keys.
     */
    public static String IS_ROLE_KEY = "zone_list_is_role";
    public static String USER_ID_KEY = "zone_list_user_id";
    public static String GAME_ID_KEY = "zone_list_game_id";
    public static String AREA_ID_KEY = "zone_list_area_id";
    public static String ROLE_ID_KEY = "zone_list_role_id";
    ZoneFeedSomeoneView feedSomeoneView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZoneFeedSomeoneActivity.class);
        // The saved instance state is dropped, so the base class starts without it.
        super.onCreate(null);

        ZoneListParams params = new ZoneListParams();

        Intent i = this.getIntent();

        int userID = i.getIntExtra(USER_ID_KEY, -1);
        params.setUserId(userID);

        boolean isRole = i.getBooleanExtra(IS_ROLE_KEY, false);

        if (isRole) {
            int gameID = i.getIntExtra(GAME_ID_KEY, -1);
            int areaID = i.getIntExtra(AREA_ID_KEY, -1);
            // The server id is fixed at 0; game, area and role ids come from the intent, each
            // defaulting to -1.
            int serverID = 0;
            int roleID = i.getIntExtra(ROLE_ID_KEY, -1);
            params.setRoleInfo(gameID, areaID, serverID, roleID);
        }

        this.setSwipeBackEnabled(true);

        this.feedSomeoneView = ZoneFeedSomeoneView.create(this);

        ZoneDataManager zoneDataManager = this.getApp().getZoneDataManager();

        // List type is 2 for a user's feed and 3 for a role's; a role intent therefore asks for
        // list type 3 under the key built from the user id and role info.
        int listType = 2;
        if (isRole) {
            listType = 3;
        }

        ZoneListData listData = zoneDataManager.getListData(5, listType, params.buildKey());

        this.feedSomeoneView.setListState((ZoneListState) listData);

        this.attachView(this.feedSomeoneView);
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected void onHideView() {
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return true;
    }

    @Override
    protected void onLoadView() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike the news feed screen, the view pauses after the base onPause.
        this.feedSomeoneView.onPauseView();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.feedSomeoneView.onResumeView();
    }

    @Override
    protected boolean handleBackKey() {
        if (!this.feedSomeoneView.handleBackKey()) {
            this.exitPage();
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLog.log((Object) ("onWindowFocusChanged:" + hasFocus));
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void exitPage() {
        this.setSwipeBackEnabled(false);

        this.finishWithTransition();
    }

    @Override
    public void onDestroy() {
        ZoneDataManager dataManager = this.getApp().getZoneDataManager();

        ZoneListState listState = this.feedSomeoneView.getListState();

        dataManager.saveListState(listState.getListType(), listState.getScope(), listState.getOffset(), listState.getCount());

        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
