/*
 * Shows the member picker. A back press during a search clears it and leaves search mode, so two
 * presses are needed to leave while searching. A back press outside search calls
 * switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SelectMemberView;

public class SelectMemberActivity extends BaseActivity {
	private SelectMemberView memberView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SelectMemberActivity.class);
		super.onCreate(savedInstanceState);

		this.memberView = SelectMemberView.newInstance(this);
		setContentView(this.memberView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
	
	@Override
	public void onBackActivity() {
		if(this.memberView.isSearching()){
			this.memberView.clearSearch();
			this.memberView.setSearching(false);
		}else{
			switchToLastActivity(2);
		}
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

}
