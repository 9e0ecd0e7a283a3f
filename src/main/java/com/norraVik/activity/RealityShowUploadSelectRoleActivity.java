/*
 * Picks a role, hosted in a RealityShowRoleSelectView. Back simply returns to the last activity,
 * while onSelectRoleResult routes the chosen role according to the int extra "is_from_shere".
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RealityShowRoleSelectView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 相册上传界面-角色选择界面
 * 
 */
public class RealityShowUploadSelectRoleActivity extends SwipeBackActivity
{
	private RealityShowRoleSelectView roleSelectView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.preCreate(RealityShowUploadSelectRoleActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);

		roleSelectView = RealityShowRoleSelectView.newInstance(this);
		this.setContentView(roleSelectView);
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

	public void onSelectRoleResult()
	{
		// A value of 1 passes the selected role to backToShareWithRole and 2 passes it to
		// backWithSelectedRole. Any other value, including the -1 default when the extra is
		// absent, returns to the last activity without the role.
		int type = this.getIntent().getIntExtra("is_from_shere", -1);
		if (type == 1)
		{
			ActivityNavigator.backToShareWithRole(this, roleSelectView.getSelectedRole());
		}
		else if (type == 2)
		{
			ActivityNavigator.backWithSelectedRole(this, roleSelectView.getSelectedRole());
		}
		else
		{
			this.switchToLastActivity(0);
		}
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
