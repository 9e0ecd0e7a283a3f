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
		super.setActivityClass(RealityShowUploadSelectRoleActivity.class);
		super.onCreate(savedInstanceState);
		this.setExitFlag(false);

		roleSelectView = RealityShowRoleSelectView.newInstance(this);
		this.setCurrentView(roleSelectView);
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

	/**
	 * The extra name is used as spelled. 1 returns the role to sharing, 2 returns it to the
	 * caller, and anything else, including a missing extra read as -1, just closes.
	 */
	public void onSelectRoleResult()
	{
		int type = this.getIntent().getIntExtra("is_from_shere", -1);
		if (type == 1)
		{
			ActivityHelper.backToShareWithRole(this, roleSelectView.getSelectedRole());
		}
		else if (type == 2)
		{
			ActivityHelper.backWithSelectedRole(this, roleSelectView.getSelectedRole());
		}
		else
		{
			this.closeActivity();
		}
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
