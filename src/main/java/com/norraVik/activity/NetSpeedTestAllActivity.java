package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NetSpeedTestAllView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 全体测速模块
 */
public class NetSpeedTestAllActivity extends SwipeBackActivity {

	private NetSpeedTestAllView speedTestAllView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(NetSpeedTestAllActivity.class);
		super.onCreate(savedInstanceState);

		// An existing current view is reused and pointed at this activity, so only a first open
		// creates a new view.
		speedTestAllView = (NetSpeedTestAllView) getCurrentView();
		if (null == speedTestAllView) {
			speedTestAllView = NetSpeedTestAllView.create(this);
		} else {
			speedTestAllView.setActivity(this);
		}
		bindView(speedTestAllView);

		this.setSwipeEnabled(true);
	}


    @Override
    public void onNavigateBack() {
        // Stop the running test before the page leaves.
        speedTestAllView.stopTest();
        super.onNavigateBack();
    }
}
