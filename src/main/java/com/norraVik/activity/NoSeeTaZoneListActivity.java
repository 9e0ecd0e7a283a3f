package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NoSeeTaZoneListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NoSeeTaZoneListActivity extends SwipeBackActivity {

	private NoSeeTaZoneListView taZoneListView = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(NoSeeTaZoneListActivity.class);
		super.onCreate(savedInstanceState);
		// Swipe stays off while the page is open; every exit path below turns it back on.
		setSwipeEnabled(false);

		taZoneListView = NoSeeTaZoneListView.create(this);

		bindView(taZoneListView);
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

	/**
	 * Title back also turns swipe on before the base handling, just as the back key path does.
	 */
	@Override 
	protected void onTitleBack() {
		setSwipeEnabled(true);
		super.onTitleBack();
	}

	@Override
	protected void onPrepare() {}

}
