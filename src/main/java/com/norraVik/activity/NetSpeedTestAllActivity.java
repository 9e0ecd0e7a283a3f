/*
 * Runs the all-targets network speed test through a NetSpeedTestAllView, reusing the view returned
 * by getCurrentView when there is one. Pressing back stops the test before the base back handling
 * runs, and swipe-back stays enabled throughout.
 */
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
		preCreate(NetSpeedTestAllActivity.class);
		super.onCreate(savedInstanceState);

		speedTestAllView = (NetSpeedTestAllView) getCurrentView();
		if (null == speedTestAllView) {
			speedTestAllView = NetSpeedTestAllView.create(this);
		} else {
			// A reused view is rebound to this new activity instance instead of being rebuilt.
			speedTestAllView.setActivity(this);
		}
		setContentView(speedTestAllView);

		this.setSwipeBackEnabled(true);
	}


    @Override
    protected boolean onBackKeyDown() {
        // Stopping first means no test keeps running after the base class handles the back key.
        speedTestAllView.stopTest();
        return super.onBackKeyDown();
    }

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
