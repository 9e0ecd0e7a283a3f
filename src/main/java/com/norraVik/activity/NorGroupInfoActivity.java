/*
 * Displays group profile data through NorGroupInfoView. Each time the activity starts or resumes,
 * it feeds the view the group hash key taken from the launching intent. The key is cached for
 * getCoGroupHashKey, and back navigation uses it to reopen the chat when the previous activity was
 * ChatActivity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.NorGroupInfoView;

/**
 * 圈子资料界面
 */
public class NorGroupInfoActivity extends BaseActivity {
	public static final String KEY_HASHKEY = "hashkey";
	public static final String KEY_LAST_ACT = "last_act";
	public static final String KEY_SYS_MSG_KEY = "sys_msg_key";
	private NorGroupInfoView m_norGroupInfoView = null;
	/**
	 * Starts as the empty string and changes only when the intent carries a non-null hash key. A
	 * later intent without the extra keeps the previous key.
	 */
	private String m_coGroupHashKey = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupInfoActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);

		m_norGroupInfoView = NorGroupInfoView.newNorGroupInfoView(this);
		setContentView(m_norGroupInfoView);
	}
	
	@Override
	public void onStart() {
		getIntentAndSetHashKey();
		super.onStart();
	}
	
	@Override
	public void onResume() {
		getIntentAndSetHashKey();
		super.onResume();
	}
	
	/**
	 * Left empty, so this class adds nothing at the base pause and stop hooks.
	 */
	@Override
	protected void onBasePause() {
	}
	
	@Override
	protected void onBaseStop() {
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
	
	/**
	 * 根据intent获取hashKey
	 */
	private void getIntentAndSetHashKey(){
		Intent intent = getIntent();
		String hashKey=intent.getStringExtra(KEY_HASHKEY);
		if(hashKey!=null){
			m_coGroupHashKey=hashKey;
			m_norGroupInfoView.setHashKey(m_coGroupHashKey);
		}
		
	
	}
	
	/**
	 * 对外提供接口获取hashKey
	 */
	public String getCoGroupHashKey(){
		return m_coGroupHashKey;
	}
	
	@Override
	public void onBackActivity() {
		// The chat is reopened with an empty name. Any other previous activity falls through to
		// switchToLastActivity with the value 2.
		if(getMainApp().getActivityController().getLastActivityName().equals(ChatActivity.class.getName())){
		    ActivityNavigator.switchToChatActivity(this, m_coGroupHashKey, "");
		}else{
			switchToLastActivity(2);

		}
	}
	
	
	
}
