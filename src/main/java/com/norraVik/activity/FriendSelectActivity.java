/*
 * Shows the friend picker, reusing a view from getCurrentView or creating one. Only a new view is
 * passed to setContentView, but either view is bound to this activity, and swipe-back is turned
 * off.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.viewdata.ContactItem;
import com.norraVik.view.FriendSelectView;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.List;

public class FriendSelectActivity extends SwipeBackActivity {
	/**
	 * Callback contract with a key and a handler that receives the calling activity and the chosen
	 * contacts.
	 */
	public interface FriendSelectListener {
		public String getKey();
		public void onResult(BaseActivity activity, List<ContactItem> friendList);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		preCreate(FriendSelectActivity.class);
		
		super.onCreate(savedInstanceState);
		
		FriendSelectView selectView = (FriendSelectView)this.getCurrentView();
		if(selectView == null) {
			selectView = new FriendSelectView(); 
			this.setContentView(selectView);
		}
		
		selectView.setActivity(this);
		
		this.setSwipeBackEnabled(false);
	}


	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
