/*
 * Shows the friend list, reusing the view from getCurrentView when there is one or constructing a
 * new one. The view is bound to this activity either way, and swipe-back is turned off after the
 * content is set.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FriendListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class FriendListActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		preCreate(FriendListActivity.class);
		
		super.onCreate(savedInstanceState);
		
		FriendListView friendView = (FriendListView)this.getCurrentView();
		if(friendView == null) {
			friendView = new FriendListView(); 
		}
		friendView.setActivity(this);
		
		this.setContentView(friendView);

		this.setSwipeBackEnabled(false);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
