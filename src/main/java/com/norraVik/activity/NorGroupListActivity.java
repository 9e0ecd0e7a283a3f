/*
 * Shows the group list in a NorGroupListView with swipe-back off. The back key re-enables
 * swipe-back and leaves through selectGroupTab, which calls switchToLastActivity with 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NorGroupListActivity extends SwipeBackActivity {
	private NorGroupListView groupListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        preCreate(NorGroupListActivity.class);
        super.onCreate(savedInstanceState);

        groupListView = NorGroupListView.create(this);
        setContentView(groupListView);

        setSwipeBackEnabled(false);

    }

    @Override
    protected boolean onBackKeyDown() {
    	setSwipeBackEnabled(true);
    	selectGroupTab();
    	return true;
    }

    
    /**
     * Being public, it can be called directly, and then swipe-back is not re-enabled as it is in
     * onBackKeyDown.
     */
    public void selectGroupTab() {
        switchToLastActivity(2);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {}
}
