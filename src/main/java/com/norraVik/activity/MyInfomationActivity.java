/*
 * Shows the user's own information. When launched with IS_FROM_CHAT true, it keeps the chat
 * hashkey and name from the extras so that leaving can reopen that chat. Back is forwarded to the
 * view, and onBackActivity picks the destination from the activity controller's top activity key.
 * setRelease exposes the release-on-switch-out flag publicly.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MyInformationView;

public class MyInfomationActivity extends BaseActivity {

	MyInformationView m_myInformationView = null;

	public static String CHAT_NAME = "chat_name";
	public static String CHAT_HASHKEY = "chat_hashkey";
	public static String IS_FROM_CHAT = "is_from_chat";
	
	private boolean m_isFromChat = false; // 是否来自聊天Activity
	private String m_chatActivityHashkey = null;
	private String m_chatActivityName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(MyInfomationActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);

		m_myInformationView = MyInformationView
				.newMyInfomationView(MyInfomationActivity.this);

		setContentView(m_myInformationView);
		
		// The hashkey and name are read only when the flag is true. Otherwise they stay null, and
		// they are used only when m_isFromChat is true.
		m_isFromChat = this.getIntent().getBooleanExtra(IS_FROM_CHAT, false);
		if (m_isFromChat) {
			m_chatActivityHashkey = this.getIntent().getStringExtra(CHAT_HASHKEY);
			m_chatActivityName = this.getIntent().getStringExtra(CHAT_NAME);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected boolean onBackKeyDown() {
		m_myInformationView.onBackKeyDown();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	public void onBackActivity() {

		setReleaseOnSwitchOut(true);

		String topActivityClazzStr = MyInfomationActivity.this.getMainApp()
				.getActivityController().getTopActivityKey();

		// If the top key is ChatActivity and the launch came from chat, that chat is reopened by
		// hashkey and name. If the top key is ChatActivity without a chat launch, or is any other
		// key, the screen returns through switchToLastActivity(0).
		if (ChatActivity.class.getName().equals(topActivityClazzStr))// 是聊天界面
		{
			if (m_isFromChat) {
				ActivityNavigator.switchToChatActivity(this, m_chatActivityHashkey, m_chatActivityName);	
			} else {
				switchToLastActivity(0);
			}

		} else
			// 是桌面
		{
			switchToLastActivity(0);
		}
	}

	public void setRelease(boolean b) {
		setReleaseOnSwitchOut(b);
	}

}
