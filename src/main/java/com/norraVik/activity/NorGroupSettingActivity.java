/*
 * Shows settings for a group through NorGroupSettingView, giving it the hash key read from the
 * intent on every start and resume. The back key first enables release on switch-out and then lets
 * the view decide how to leave. onBackActivity reopens the chat when the previous activity was
 * ChatActivity, and otherwise switches back with the value 0.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.NorGroupSettingView;

/**
 * 圈子或生活圈设置界面
 */
public class NorGroupSettingActivity extends BaseActivity {
	public static final String KEY_HASHKEY = "hashKey";
	private NorGroupSettingView m_norGroupInfoView = null;
	private String m_coGroupHashKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupSettingActivity.class);
		super.onCreate(savedInstanceState);
		// Release on switch-out is set twice in onCreate, and the later call passes false.
		// onBackKeyDown passes true again before the view handles leaving.
		setReleaseOnSwitchOut(true);

		m_norGroupInfoView = NorGroupSettingView.newNorGroupInfoView(this);
		setContentView(m_norGroupInfoView);
		setReleaseOnSwitchOut(false);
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
	
	@Override
	protected void onBasePause() {
	}
	
	@Override
	protected void onBaseStop() {
	}
	
	@Override
	protected boolean onBackKeyDown() {
		setReleaseOnSwitchOut(true);
		m_norGroupInfoView.onBackKeyDown();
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
		// A null extra leaves both the stored key, initially empty, and the view's key as they
		// were.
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
		if(getMainApp().getActivityController().getLastActivityName().equals(ChatActivity.class.getName())){
		    ActivityNavigator.switchToChatActivity(this, m_coGroupHashKey, "");
		}else{
			switchToLastActivity(0);
		}
	}
	
}
