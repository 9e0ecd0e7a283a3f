package com.norraVik.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norraVik.view.NorGroupDetailView;

public class NorGroupDetailActivity extends BaseActivity {
	private NorGroupDetailView groupDetailView = null;
	private String groupName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(NorGroupSettingActivity.class);
		super.onCreate(savedInstanceState);

		// Swipe is on only while the view is created and bound, then turned off for the page.
		setSwipeEnabled(true);
		
		groupDetailView = NorGroupDetailView.create(this);
		bindView(groupDetailView);

		setSwipeEnabled(false);
	}

	@Override 
	protected boolean onBackKeyPressed() {
		setSwipeEnabled(true);
		onNavigateBack();

		return true;
	}

	@Override
	public void onNavigateBack() {
		// With no top activity name, back does nothing and this page stays open.
		String activityName = this.getAppCore().getNavigator().getTopActivityName();
		if (TextUtils.isEmpty(activityName)) {
			return;
		}

		// If the top activity is a chat, reopen the chat by group name instead of finishing;
		// otherwise finish with code 0.
		if (activityName.equals(ChatActivity.class.getName())) {
			ActivityHelper.openChat(this, this.groupName, "");
			return;

		} else {
			finishWithCode(0);
			return; 
		}

	}

	@Override
	protected void onPrepare() {}

	@Override
	protected void onResumeHook() {}

	@Override
	protected void onCleanup() {}
}
