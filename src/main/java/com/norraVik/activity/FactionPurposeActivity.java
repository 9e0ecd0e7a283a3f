/*
 * Shows a faction's purpose text taken from the FACTION_PURPOSE extra; onBackActivity turns
 * release on and then calls switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FactionPurposeView;

/**
 * 行会宗旨
 * 
 */
public class FactionPurposeActivity extends BaseActivity {

	public static final String FACTION_PURPOSE = "faction_purpose";
	private FactionPurposeView m_factionPurposeView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionPurposeActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);

		m_factionPurposeView = FactionPurposeView.newFactionPurposeView(this);
		setContentView(m_factionPurposeView);
		// The setter runs only when the extra is present, so without it the view's
		// setFactionPurpose is never called.
		if (this.getIntent().getStringExtra(FACTION_PURPOSE) != null) {
			m_factionPurposeView.setFactionPurpose(this.getIntent().getStringExtra(FACTION_PURPOSE));
		}

	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		this.switchToLastActivity(2);
	}

}
