/*
 * Picker for a norgroup's default head image, keyed by the group hashkey in the NORGROUP_HASHKEY
 * extra. The hashkey is read in onResume, not onCreate, so each resume hands the view the hashkey
 * from whatever intent getIntent() returns at that moment. On back, a pending choice shows a
 * give-up dialog; otherwise the screen returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ModifyNorgroupDefaultHeadView;

public class ModifyNorgroupDefaultHeadActivity extends BaseActivity {
	private ModifyNorgroupDefaultHeadView m_modifyMyDefaultHeadView;
	
	public static String NORGROUP_HASHKEY = "group_hashkey";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ModifyNorgroupDefaultHeadActivity.class);
		super.onCreate(savedInstanceState);

		m_modifyMyDefaultHeadView = ModifyNorgroupDefaultHeadView.newModifyNorgroupDefaultHeadView(this);
		setContentView(m_modifyMyDefaultHeadView);
		setReleaseOnSwitchOut(true);
	}

	@Override
	public boolean onBackKeyDown() {
		if (m_modifyMyDefaultHeadView.isChoose()) {
			m_modifyMyDefaultHeadView.showGiveUpHintDialog();
		} else {
			onBackActivity();
		}
		return true;
	}
	
	private void parseIntent(){
		String hashKey = this.getIntent().getStringExtra(NORGROUP_HASHKEY);
		m_modifyMyDefaultHeadView.setHashkey(hashKey);
	}
	
	@Override
	public void onResume(){
		// parseIntent runs before super.onResume, so the view already holds the hashkey when the
		// base resume logic runs.
		parseIntent();
		super.onResume();
	
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
