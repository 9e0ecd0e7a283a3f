/*
 * Hosts the memo index view. onBasePause has the view save its index, which depends on the view
 * being created in onCreate. Release is off while the screen is open and is turned on just before
 * back switches to the last activity with 0.
 */
package com.norraVik.activity.memorandum;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.memorandum.MemorandumIndexView;

public class MemorandumIndexActivity extends BaseActivity {

	private MemorandumIndexView m_memoIndexView = null;

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected void onBasePause() {
		m_memoIndexView.saveIndex();
	}

	@Override
	protected void onBaseStop() {
	}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(MemorandumIndexActivity.class);
		super.onCreate(bundle);
		setReleaseOnSwitchOut(false);
		m_memoIndexView = MemorandumIndexView.newMemorandumIndexView(this);
		setContentView(m_memoIndexView);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void backToActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(0);
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}

}
