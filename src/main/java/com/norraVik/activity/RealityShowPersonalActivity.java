package com.norraVik.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norraVik.view.RealityShowPersonalView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RealityShowPersonalActivity extends SwipeBackActivity
{
	private RealityShowPersonalView realityShowPersonalView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setActivityClass(RealityShowPersonalActivity.class);
		super.onCreate(savedInstanceState);
		this.setExitFlag(false);

		realityShowPersonalView = RealityShowPersonalView.newInstance(this);
		this.setCurrentView(realityShowPersonalView);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Read in onResume and not in onCreate, so a role passed with a later intent is still
		// selected.
		String roleId = this.getIntent().getStringExtra("select_role_id");
		if (!TextUtils.isEmpty(roleId))
		{
			// Clearing the stored extra makes a later onResume skip the selection, since an empty
			// id fails the check above.
			this.getMainApp().getActivityManager().getActivityIntent(currentActivity).putExtra("select_role_id", ""); // 清空启动Activity传入的参数
			realityShowPersonalView.selectRole(roleId);
		}
	}

	@Override
	protected boolean onBackKeyPressed()
	{
		this.goBack();
		return true;
	}

	@Override
	public void goBack()
	{
		this.setExitFlag(true);
		this.closeActivity();
	}

	@Override
	protected void onSwipeBackFinish()
	{
		// A swipe closes the screen too, so the exit flag must be set the same as in goBack.
		this.setExitFlag(true);
		super.onSwipeBackFinish();
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
