package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.MyRoleView;

public class MyRoleActivity extends BaseActivity {
	MyRoleView roleView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(MyRoleActivity.class);
		super.onCreate(savedInstanceState);

		setSwipeEnabled(false);
		
		roleView = MyRoleView.create(this);
		Intent intent = this.getIntent();
		// The key goes to the view before bindView; a missing extra gives null.
		String factionKey = intent.getStringExtra("FactionHashKey");
		roleView.setFactionHashKey(factionKey);
		
		bindView(roleView);
	}
	
	@Override
	protected boolean onBackKeyPressed() {
		onNavigateBack();
		return true;
	}

	@Override 
	public void onNavigateBack() {
		setSwipeEnabled(true);
		finishPage();
	}
	
	@Override
	protected void onPrepare() {}

}
