/*
 * Shows a group's detail page in a NorGroupDetailView and keeps the group key from the
 * ActivityNavigator.KEY_HASHKEY extra for the back path. On back, onBackActivity reads the top
 * activity key from the activity controller and returns to the group chat or to the last activity.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norraVik.view.NorGroupDetailView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NorGroupDetailActivity extends SwipeBackActivity {
	private NorGroupDetailView groupDetailView = null;
	/**
	 * Overwritten in onCreate by the extra, so it becomes null when the extra is absent.
	 */
	private String groupName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupDetailActivity.class);
		super.onCreate(savedInstanceState);
		groupName = getIntent().getStringExtra(ActivityNavigator.KEY_HASHKEY);

		// Swipe-back is on only while the view is created and is switched off again right after.
		setSwipeBackEnabled(true);
		
		groupDetailView = NorGroupDetailView.create(this);
		setContentView(groupDetailView);

		setSwipeBackEnabled(false);
	}

	@Override 
	protected boolean onBackKeyDown() {
		setSwipeBackEnabled(true);
		onBackActivity();

		return true;
	}

	@Override
	public void onBackActivity() {
		String activityName = this.getMainApp().getActivityController().getTopActivityKey();
		if (TextUtils.isEmpty(activityName)) {
			// With no top activity key, back does nothing: no switch happens and swipe-back stays
			// on from onBackKeyDown.
			return;
		}

		// If the top activity is a chat, reopen the group's chat (by its key) instead of finishing;
		// otherwise finish with code 0.
		if (activityName.equals(ChatActivity.class.getName())) {
			ActivityNavigator.switchToChatActivity(this, this.groupName, "");
			return;

		} else {
			switchToLastActivity(0);
			return; 
		}

	}

	@Override
	protected void registerBackGroundMsgHandlers() {}

	protected void onResumeHook() {}

	protected void onCleanup() {}
}
