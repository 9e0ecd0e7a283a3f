package com.norraVik.activity.roleFriend;

import android.os.Bundle;

import com.norraVik.view.roleFriend.RoleFriendDetailView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RoleFriendDetailActivity extends SwipeBackActivity {
    private RoleFriendDetailView roleFriendDetailView;

    @Override
    protected void onReleaseView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(RoleFriendDetailActivity.class);
        super.onCreate(savedInstanceState);

        // Reuses an attached view if present, otherwise creates one. Swipe-back stays off for this
        // page.
        this.roleFriendDetailView = (RoleFriendDetailView) getAttachedView();
        if (this.roleFriendDetailView == null) {
            this.roleFriendDetailView = new RoleFriendDetailView();
        }
        this.roleFriendDetailView.attachActivity(this);

        this.attachView(this.roleFriendDetailView);
        setSwipeBackEnabled(false);
    }

    /**
     * Hardware back and onBackKey both go through goBackOrClose. Only the flag differs: false
     * here, true from onBackKey.
     */
    @Override
    protected boolean handleBackKey() {
        this.roleFriendDetailView.goBackOrClose(false);
        return true;
    }

    @Override
    protected void onBackKey() {
        this.roleFriendDetailView.goBackOrClose(true);
    }
}
