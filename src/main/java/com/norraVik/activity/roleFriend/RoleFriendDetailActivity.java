/*
 * Shows a role friend detail view, reusing the current view if present, with swipe-back disabled.
 * Both exits go through the view's goBackOrClose: the back key passes false and onBackActivity
 * passes true, and neither calls the base exit itself.
 */
package com.norraVik.activity.roleFriend;

import android.os.Bundle;

import com.norraVik.view.roleFriend.RoleFriendDetailView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RoleFriendDetailActivity extends SwipeBackActivity {
    private RoleFriendDetailView roleFriendDetailView;

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(RoleFriendDetailActivity.class);
        super.onCreate(savedInstanceState);

        this.roleFriendDetailView = (RoleFriendDetailView) getCurrentView();
        if (this.roleFriendDetailView == null) {
            this.roleFriendDetailView = new RoleFriendDetailView();
        }
        this.roleFriendDetailView.setActivity(this);

        this.setContentView(this.roleFriendDetailView);
        setSwipeBackEnabled(false);
    }

    @Override
    protected boolean onBackKeyDown() {
        // The key is reported handled every time, leaving any close to the view.
        this.roleFriendDetailView.goBackOrClose(false);
        return true;
    }

    @Override
    public void onBackActivity() {
        this.roleFriendDetailView.goBackOrClose(true);
    }
}
