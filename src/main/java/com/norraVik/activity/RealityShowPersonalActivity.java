/*
 * Hosts a RealityShowPersonalView and, on resume, selects the role named by the "select_role_id"
 * extra. Both back and a finished swipe-back turn the release flag on before the screen is left,
 * so the two exits behave alike.
 */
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
		super.preCreate(RealityShowPersonalActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);

		realityShowPersonalView = RealityShowPersonalView.newInstance(this);
		this.setContentView(realityShowPersonalView);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		String roleId = this.getIntent().getStringExtra("select_role_id");
		if (!TextUtils.isEmpty(roleId))
		{
			// Blanking the extra makes the selection happen once: later resumes of the same intent
			// see an empty id and leave the view's current role unchanged.
			this.getIntent().putExtra("select_role_id", ""); // 清空启动Activity传入的参数
			realityShowPersonalView.selectRole(roleId);
		}
	}

	@Override
	protected boolean onBackKeyDown()
	{
		this.onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity()
	{
		this.setReleaseOnSwitchOut(true);
		this.switchToLastActivity(0);
	}

	@Override
	protected void onSwipeBackFinish()
	{
		this.setReleaseOnSwitchOut(true);
		super.onSwipeBackFinish();
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
