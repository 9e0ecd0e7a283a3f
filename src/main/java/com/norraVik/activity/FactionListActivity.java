/*
 * Shows the faction list and tells the view where it was opened from, using the IS_FROM_WHERE int
 * extra.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FactionListView;

/**
 * 类功能描述：行会列表Activity
 */
public class FactionListActivity extends BaseActivity {

	public static final int IS_FROM_VP_FRIEND = 0;
	public static final int IS_FROM_FACTION_ZONE = 1;
	public static final String IS_FROM_WHERE = "is_from_where";

	private FactionListView m_view;
	private int m_isFromWhere;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionListActivity.class);
		super.onCreate(savedInstanceState);

		m_view = FactionListView.newFactionListView(this);
		setContentView(m_view);
		setReleaseOnSwitchOut(false);

		// A missing extra defaults to IS_FROM_VP_FRIEND (0); IS_FROM_FACTION_ZONE is 1.
		m_isFromWhere = getIntent().getIntExtra(IS_FROM_WHERE, IS_FROM_VP_FRIEND);
		m_view.setIsFromWhere(m_isFromWhere);
	}

	@Override
	protected boolean onBackKeyDown() {
		// Release is set here and not in backToActivity, so a direct call to backToActivity
		// switches without changing it.
		setReleaseOnSwitchOut(true);
		backToActivity();
		return true;
	}
	
	public void backToActivity() {
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
