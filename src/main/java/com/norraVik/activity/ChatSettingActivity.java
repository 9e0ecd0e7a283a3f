/*
 * Hosts chat settings for one friend. On every resume, before the base resume runs, parseIntent
 * reads the hash key from the FRIEND_HASHKEY extra, logs it and passes it to the ChatSettingView.
 * Leaving turns release on. If the last activity is ChatActivity, it reopens that chat for the
 * same key; otherwise it returns to the last activity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norraVik.view.ChatSettingView;

/**
 * 聊天设置
 */

public class ChatSettingActivity extends BaseActivity
{
	public static String LOG_TAG = "zjj";

	public static String FRIEND_HASHKEY = "ChatSettingActivityFriendHashKey";

	private ChatSettingView mChatSettingView = null;
	private String m_hashkey;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(ChatSettingActivity.class);
		
		super.onCreate(savedInstanceState);

		mChatSettingView = ChatSettingView.newChatSettingView(this);
		setReleaseOnSwitchOut(false);
		setContentView(mChatSettingView);
	}

	@Override
	public void onResume()
	{
		parseIntent();

		super.onResume();
	}

	@Override
	protected boolean onBackKeyDown()
	{
		onBackActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	public void onBackActivity()
	{
		setReleaseOnSwitchOut(true);
		// equals is called on the constant class name, so a null last activity name safely falls
		// through to switchToLastActivity(0).
		if (ChatActivity.class.getName().equals(getMainApp().getActivityController().getLastActivityName()))
			ActivityNavigator.openChat(this, m_hashkey, "");
		else 
		    switchToLastActivity(0);
	}

	/**
	 * 解析intent, 根据intent设置view相关联的数据
	 */
	private void parseIntent()
	{
		Intent intent = this.getIntent();
		m_hashkey = intent.getStringExtra(FRIEND_HASHKEY); 
	    
		Log.e(LOG_TAG, "调用 ChatSettingActivity.parseIntent(), hashkey = " + m_hashkey);
		
		mChatSettingView.setFriendHashKey(m_hashkey);
	}
}
