/*
 * Shows the VoipView for the conversation whose hashkey arrives in the intent, and exposes that
 * key through getHashKey. On the back key the view's onBack runs before switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.VoipView;

public class VoipActivity extends BaseActivity {
	VoipView m_voipView = null;

	private String m_hashKey="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(VoipActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);


		// Read before the view is built, so getHashKey already returns it while the view is being
		// created; a missing extra replaces the empty default with null.
		m_hashKey=getIntent().getStringExtra("hashkey");
		m_voipView = VoipView.newVoipView(this);
		setContentView(m_voipView);
	}

	@Override
	protected boolean onBackKeyDown() {
		m_voipView.onBack();
		switchToLastActivity(0);
		return  true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected void onBasePause(){}

	@Override
	protected void onBaseStop(){}

	public String getHashKey(){
		return m_hashKey;
	}
}
