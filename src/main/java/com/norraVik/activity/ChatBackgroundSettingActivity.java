/*
 * Hosts the chat-background setting view in a swipe-back activity with release on switch-out
 * turned off. Back keeps the base behaviour.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ChatBackgroundSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class ChatBackgroundSettingActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(ChatBackgroundSettingActivity.class);
        super.onCreate(arg0);
        ChatBackgroundSettingView view = ChatBackgroundSettingView.newInstance(this);
        // The flag is set after the view is built but before it becomes the content.
        setReleaseOnSwitchOut(false);
        setContentView(view);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing here
    }
}
