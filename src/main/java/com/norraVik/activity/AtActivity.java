/*
 * Lets the user choose someone to @ within a group chat. Each onStart copies the group hash key
 * from the "hashKey" intent extra into m_coGroupHashKey and hands it to the AtView. Leaving, by
 * the back key or onBackActivity, reopens the chat for that same key through
 * ActivityNavigator.openChat rather than popping to the last activity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.AtView;

/**
 *
 * 选择@ 某人页面
 */

public class AtActivity extends BaseActivity {

	
	public final static String BUNDLE_HASH_KEY = "hashKey";
	
	private String m_coGroupHashKey = "";
	private AtView m_viewSelf = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(AtActivity.class);
		super.onCreate(savedInstanceState);
		
		setReleaseOnSwitchOut(true);
		m_viewSelf = AtView.newAtView(this);
		setContentView(m_viewSelf);
	}
	
	/**
	 * The key reaches the view before super.onStart runs. A missing extra yields null.
	 */
	@Override
	public void onStart() {
		Intent intent = getIntent();
		m_coGroupHashKey = intent.getStringExtra(BUNDLE_HASH_KEY);
		m_viewSelf.setHashKey(m_coGroupHashKey);
		
		super.onStart();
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
     * Returns true for the menu key and does nothing else.
     */
    @Override
    protected boolean OnMenuKeyDown() {
        return true;
    }
	
	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		ActivityNavigator.openChat(this, m_coGroupHashKey, "");
	}

}
