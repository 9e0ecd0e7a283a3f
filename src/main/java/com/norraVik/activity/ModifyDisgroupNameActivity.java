/*
 * Lets the user rename a disgroup. The group's hashkey and current name arrive as the
 * DISGROUP_HASHKEY and DISGROUP_NAME extras and are handed to the view before display. The back
 * key and switchOut both open that group's detail screen, reading the hashkey back from the view
 * instead of from the intent.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.ModifyDisgroupNameView;

public class ModifyDisgroupNameActivity extends BaseActivity {

	ModifyDisgroupNameView m_modifyDisgroupNameView = null;

	/**
	 * Extra keys callers must set; a missing one reaches the view as null, because
	 * Bundle.getString returns null for absent keys.
	 */
	public static final String DISGROUP_NAME = "disgroup_name";
	public static final String DISGROUP_HASHKEY = "disgroup_hashkey";
	Intent _intent;
	Bundle _bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ModifyDisgroupNameActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState);
		
		m_modifyDisgroupNameView = ModifyDisgroupNameView
				.newModifyNickNameView(this);

		_intent = this.getIntent();
		_bundle = _intent.getExtras();

		String disgroupHashkey = _bundle
				.getString(ModifyDisgroupNameActivity.DISGROUP_HASHKEY);
		String disgroupName = _bundle
				.getString(ModifyDisgroupNameActivity.DISGROUP_NAME);

		m_modifyDisgroupNameView.setDisgroupHashkey(disgroupHashkey);
		m_modifyDisgroupNameView.setOldDisgroupName(disgroupName);

		setContentView(m_modifyDisgroupNameView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		switchOut();
		return true;
	}

	/**
	 * The shared exit path, called by the back key. It opens the detail screen of the disgroup
	 * whose hashkey the view currently holds, with 0 as the last argument.
	 */
	public void switchOut() {
		ActivityNavigator.openDisGroupDetail(this, m_modifyDisgroupNameView.getDisgroupHashkey(), 0);
	}

	@Override
	protected boolean OnMenuKeyDown() {
		return true;
	}

	@Override
	protected void onBaseStop() {

	}

	@Override
	protected void onBasePause() {

	}
}
