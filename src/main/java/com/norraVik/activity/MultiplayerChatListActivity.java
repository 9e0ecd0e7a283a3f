/*
 * Shows the multiplayer chat list in a MultiplayerChatListView, with swipe-back turned off only
 * after the view is set. The back key re-enables swipe-back and then leaves through selectChatTab.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MultiplayerChatListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MultiplayerChatListActivity extends SwipeBackActivity {
    private MultiplayerChatListView chatListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        preCreate(MultiplayerChatListActivity.class);
        super.onCreate(savedInstanceState);

        chatListView = MultiplayerChatListView.create(this);
        setContentView(chatListView);

        setSwipeBackEnabled(false);

    }


    @Override
    protected boolean onBackKeyDown() {
        setSwipeBackEnabled(true);
        selectChatTab();
        return true;
    }


    /**
     * Passes 2 to switchToLastActivity, where the detail pages pass 0; a direct caller of this
     * public method leaves without the swipe-back change made in onBackKeyDown.
     */
    public void selectChatTab() {
        switchToLastActivity(2);
    }


    @Override
    protected void registerBackGroundMsgHandlers() {
    }

}
