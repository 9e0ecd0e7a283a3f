/*
 * Hosts the announcement editor view. Back turns on release-on-switch-out and then hands control
 * to the view's onBackKeyDown. Both finish and onDestroy call dismissDialog on the view before the
 * superclass, so a dialog the view shows is dismissed whichever way the activity ends.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AnnounceEditView;

public class NorGroupAnnounceEditActivity extends BaseActivity {
	private AnnounceEditView m_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupAnnounceEditActivity.class);
		super.onCreate(savedInstanceState);
		
		m_view = AnnounceEditView.newEditView(this);
		setContentView(m_view);
		setReleaseOnSwitchOut(false);
		
	}

	@Override
	protected boolean onBackKeyDown() {
		if (m_view != null) {
			setReleaseOnSwitchOut(true);
			m_view.onBackKeyDown();
		}
		return true;
	}

	/**
	 * m_view is assigned in onCreate; finish and onDestroy dereference it without a null check.
	 */
	@Override
    public void finish() {
	    m_view.dismissDialog();
	    super.finish();
    }

    @Override
	public void onDestroy() {
	    m_view.dismissDialog();
		super.onDestroy();
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
