/*
 * Shows one discussion group's detail, reading the "hashkey" extra on every resume and handing it
 * to the view. Leaving turns release on, then returns either to chat or to the previous activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.DisGroupDetailView;

/**
 * @功能描述 显示讨论组详情
 */

public class DisGroupDetailActivity extends BaseActivity {

	private  DisGroupDetailView m_disGroupDetailView = null;
	private  String m_hashKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(DisGroupDetailActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);
		m_disGroupDetailView = DisGroupDetailView.newDisGroupDetailView(this);
		setContentView(m_disGroupDetailView);
	}

	@Override
	public void onResume() {
		m_hashKey = getIntent().getStringExtra("hashkey");
		m_disGroupDetailView.setHashkey(m_hashKey);
		
		super.onResume();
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
	protected void onBasePause() {
		
	}
	
	@Override
	protected void onBaseStop() {
		
	}
	

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		// If the activity recorded as last is ChatActivity, chat is reopened for this group with
		// the name from the view, instead of calling switchToLastActivity(0).
		final String top_activity_name = getMainApp().getActivityController().getLastActivityName();
		if(ChatActivity.class.getName().equals(top_activity_name)) {
			ActivityNavigator.openChat(this, m_hashKey, m_disGroupDetailView.getname());
		} else {
			switchToLastActivity(0);
		}
	}

}
