package com.norraVik.activity.roleFriend;

import android.os.Bundle;

import com.norraVik.view.roleFriend.RoleFriendListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RoleFriendListActivity extends SwipeBackActivity {
    @Override
    protected void onReleaseView() {

    }

    /**
     * Reuses an attached list view if present, otherwise creates one, and binds it to this
     * instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(RoleFriendListActivity.class);
        super.onCreate(savedInstanceState);

        RoleFriendListView view = (RoleFriendListView) getAttachedView();
        if (view == null) {
            view = new RoleFriendListView();
        }
        view.attachActivity(this);
        this.attachView(view);
    }
}
