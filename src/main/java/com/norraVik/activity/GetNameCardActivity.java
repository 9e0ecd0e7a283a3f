/*
 * Hosts a GetNameCardView for the hash key passed under HASHKEY, which processIntent reads again
 * on every resume. If the view is on its search page, back only leaves that page. Otherwise back
 * reopens the chat for the same hash key when ChatActivity is the last activity, or returns to the
 * previous one.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norraVik.view.GetNameCardView;

public class GetNameCardActivity extends BaseActivity {

	private GetNameCardView m_getNameCardView;
	private String m_hashkey = null;
	public final static String HASHKEY = "hashKey";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.preCreate(GetNameCardActivity.class);
		super.onCreate(savedInstanceState);
		// Unlike the friend pages, the release flag is set at creation rather than just before
		// going back.
		this.setReleaseOnSwitchOut(true);

		m_getNameCardView = GetNameCardView.newGetNameCardView(this);
		setContentView(m_getNameCardView);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		this.processIntent();
		super.onResume();

	}

	@Override
	protected boolean onBackKeyDown() {
		this.onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {

		// Example: when opened from a chat, the last name is ChatActivity's, so back reopens the
		// chat for m_hashkey with an empty title.
		String topActivityName = this.getMainApp().getActivityController().getLastActivityName();
		if (topActivityName != null
				&& topActivityName.equals(ChatActivity.class.getName())) {
			ActivityNavigator.switchToChatActivity(this, m_hashkey, "");

		} else {
			switchToLastActivity(0);
		}
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	private void processIntent() {
		Intent i = getIntent();
		m_hashkey = i.getStringExtra(HASHKEY);
		this.m_getNameCardView.setHashkey(m_hashkey);
	}

	public GetNameCardView getView() {
		return m_getNameCardView;
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onBaseStop() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// On the search page, back only switches the view to its main page, and false is
				// returned without calling super.
				if (m_getNameCardView.isSearchPage()) {
					m_getNameCardView.setCurrentMainView(false);
				} else {
					result = super.onKeyDown(keyCode, event);
				}
				break;
			
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		
		return result;
	}
}
