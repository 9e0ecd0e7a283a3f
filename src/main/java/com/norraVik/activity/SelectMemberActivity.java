package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SelectMemberView;

public class SelectMemberActivity extends BaseActivity {
	private SelectMemberView memberView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActivityClass(SelectMemberActivity.class);
		super.onCreate(savedInstanceState);
		setBackAnimation(false);

		this.memberView = SelectMemberView.newInstance(this);
		setMainView(this.memberView);
	}

	@Override
	protected void registerHandlers() {

	}
	
	@Override
	public void goBack() {
		// Back first leaves search mode and clears the query; a further back, outside search,
		// closes the screen.
		if(this.memberView.isSearching()){
			this.memberView.clearSearch();
			this.memberView.setSearching(false);
		}else{
			setBackAnimation(true);
			finishWithAnimation(2);
		}
	}

	@Override
	protected boolean onBackKeyPressed() {
		goBack();
		return true;
	}

}
