/*
 * Shows a friend's signature taken from the intent extras; on back it sets the release flag and
 * switches to the last activity with argument 2.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.FriendSignatureView;

public class FriendSignatureActivity extends BaseActivity {
	private FriendSignatureView m_friendSignatureView = null;

	@Override
	public void onCreate(Bundle savedInstanceState_) {
		this.preCreate(FriendSignatureActivity.class);
		super.onCreate(savedInstanceState_);
		this.setReleaseOnSwitchOut(false);
		
		m_friendSignatureView=FriendSignatureView.newFriendSignatureView(this);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The extra key is spelled "signatrue", and senders must use that exact spelling or the
		// view receives null.
		m_friendSignatureView.setSignature(extras.getString("signatrue"));
		
		this.setContentView(m_friendSignatureView);
	}

	@Override
	protected boolean onBackKeyDown()
	{
		this.onBackActivity();
		return true;
	}
	
	@Override
	public void onBackActivity() {
		this.setReleaseOnSwitchOut(true); // 回栈前需要先启释放标识
		
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
	

}
