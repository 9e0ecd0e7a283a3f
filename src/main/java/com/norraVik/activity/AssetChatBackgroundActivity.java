/*
 * Hosts the chat-background asset view in a swipe-back activity with release on switch-out turned
 * off. Back is not overridden, so the base behaviour applies.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AssetChatBackgroundView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class AssetChatBackgroundActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AssetChatBackgroundActivity.class);
        super.onCreate(arg0);
        AssetChatBackgroundView view = AssetChatBackgroundView.newInstance(this);
        // The flag is set after the view is built but before it becomes the content.
        setReleaseOnSwitchOut(false);
        setContentView(view);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing here
    }
}
