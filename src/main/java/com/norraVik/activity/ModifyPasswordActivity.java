/*
 * Shows the change-password view. Back always goes to the account setting screen with arguments 2
 * and true, whichever screen came before.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ModifyPasswordView;

public class ModifyPasswordActivity extends BaseActivity  {

	ModifyPasswordView m_modifyPasswordView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ModifyPasswordActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState);
		
		m_modifyPasswordView = ModifyPasswordView.newModifyPasswordView(this);
		
		setContentView(m_modifyPasswordView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		ActivityNavigator.switchToAccountSettingActivity(this, 2, true);
	}

}
