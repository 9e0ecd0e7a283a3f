package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.contact.ContactItem;
import com.norraVik.view.FriendSelectView;

import java.util.List;

public class FriendSelectActivity extends BaseActivity {
	/**
	 * Implemented by callers. onResult receives this activity and the chosen contacts.
	 */
	public interface FriendSelectListener {
		public String getKey();
		public void onResult(BaseActivity activity, List<ContactItem> friendList);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		logActivity(FriendListActivity.class);
		
		super.onCreate(savedInstanceState);
		
		// Only a newly created view is attached here. An existing one is just rebound.
		FriendSelectView selectView = (FriendSelectView)this.getAttachedView();
		if(selectView == null) {
			selectView = new FriendSelectView(); 
			this.attachView(selectView);
		}
		
		selectView.bindActivity(this);
		
		this.setSwipeBackEnabled(false);
	}


	
	@Override
	protected void onSetupHook() {
	}
}
