/*
 * Login option screen on a LoginOptionView whose release flag is set at creation; back goes
 * through onBackActivity to ActivityNavigator.returnToPage with 0 rather than to the last
 * activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.LoginOptionView;

public class LoginOptionActivity extends BaseActivity {
	LoginOptionView m_loginOptionView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState_) {
		this.preCreate(LoginOptionActivity.class);
		super.onCreate(savedInstanceState_);
		this.setReleaseOnSwitchOut(true); // 最先进入的界面, 返回时直接退出应用,故现置释放标识
		m_loginOptionView = LoginOptionView.newLoginOptionView(this);
		this.setContentView(m_loginOptionView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected boolean onBackKeyDown() {
		this.onBackActivity();
		return true;
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	
	}
	
	@Override
	public void onBackActivity() {
		ActivityNavigator.returnToPage(this, 0);
	}

	@Override
	protected void onBasePause() {
		
	}

	@Override
	protected void onBaseStop() {
		
	}
}
