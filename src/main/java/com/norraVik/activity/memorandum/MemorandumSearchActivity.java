/*
 * Hosts the memo search view. Back does not return to the previous activity: it sets release and
 * navigates directly to MemorandumIndexActivity, and the back key is always consumed.
 */
package com.norraVik.activity.memorandum;

import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.view.memorandum.MemorandumSearchView;

public class MemorandumSearchActivity extends BaseActivity {
	private MemorandumSearchView m_searchView = null;

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(MemorandumSearchActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(bundle);
		m_searchView = MemorandumSearchView.newMemorandumSearchView(this);
		setContentView(m_searchView);
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		ActivityNavigator.switchToMemorandumIndexActivity(this);
	}

}
