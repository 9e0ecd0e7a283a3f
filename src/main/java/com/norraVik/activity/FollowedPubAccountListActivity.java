package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FollowedPubAccountListView;

/**
 * 已关注的公众账号列表activity
 * */
public class FollowedPubAccountListActivity extends BaseActivity{
	FollowedPubAccountListView accountListView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(FollowedPubAccountListActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		
		accountListView = FollowedPubAccountListView.create(this);
		this.attachView(accountListView);
	}

	@Override
	protected boolean handleBack(){
		onBack();
		return true;
	}

	/**
	 * Swipe is off while the list is shown. onBack re-enables it before closePage, and handleBack
	 * always routes here.
	 */
	@Override
	public void onBack(){
		setSwipeBackEnabled(true);
		closePage();
	}
	
	@Override
	protected void onSetupHook() {
	}
}
