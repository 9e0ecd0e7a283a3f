/*
 * Displays the skin change view in a swipe-back activity. No back-key override and no background
 * message handlers are defined.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SkinChangeView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class SkinChangeActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SkinChangeActivity.class);
		super.onCreate(savedInstanceState);
		this.setContentView(SkinChangeView.newInstance(this));
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
