/*
 * Shows an InstallGuideView as an entry screen whose release flag is set before super.onCreate,
 * and always intercepts the back key by returning true.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.InstallGuideView;

public class InstallGuideActivity extends BaseActivity{

	private InstallGuideView m_installGuideView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState_){
		this.preCreate(InstallGuideActivity.class);
		this.setReleaseOnSwitchOut(true); // 最先进入的界面, 返回时直接退出应用,故现置释放标识
		super.onCreate(savedInstanceState_);		
		m_installGuideView = InstallGuideView.newInstallGuideView(this);
		this.setContentView(m_installGuideView);		
	}
	@Override
	protected boolean onBackKeyDown() {
		// 返回键拦截
		return true;
	}
	@Override
	protected void registerBackGroundMsgHandlers() {

	}	

	
}
