/*
 * Hosts a RoleFriendListView, reusing the one from getCurrentView when present, binding it to this
 * activity and showing it; back handling and swipe-back are left to the base class.
 */
package com.norraVik.activity.roleFriend;

import android.os.Bundle;

import com.norraVik.view.roleFriend.RoleFriendListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RoleFriendListActivity extends SwipeBackActivity {
    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(RoleFriendListActivity.class);
        super.onCreate(savedInstanceState);

        RoleFriendListView view = (RoleFriendListView) getCurrentView();
        if (view == null) {
            view = new RoleFriendListView();
        }
        view.setActivity(this);
        this.setContentView(view);
    }
}
