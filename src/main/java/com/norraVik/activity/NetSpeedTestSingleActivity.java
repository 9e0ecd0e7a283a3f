/*
 * Runs a single speed test selected by the "key" Intent extra: onCreate reads the key, gets or
 * creates a NetSpeedTestSingleView, hands it the key and shows it. Back stops the test and then
 * defers to the base handling.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.NetSpeedTestSingleView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 单一测速模块
 */
public class NetSpeedTestSingleActivity extends SwipeBackActivity {

	private NetSpeedTestSingleView speedTestSingleView;

	private String intentKey;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NetSpeedTestSingleActivity.class);
		super.onCreate(savedInstanceState);

		// Must run before the view is set up, since intentKey is applied to it just below.
		readIntentKey();

		speedTestSingleView = (NetSpeedTestSingleView) getCurrentView();
		if (null == speedTestSingleView) {
			speedTestSingleView = NetSpeedTestSingleView.create(this);
		} else {
			speedTestSingleView.setActivity(this);
		}

		// Set in both branches, so a reused view also gets this launch's key, which is null when
		// the extra is absent.
		speedTestSingleView.setKey(intentKey);
		setContentView(speedTestSingleView);

		this.setSwipeBackEnabled(true);
	}


	private void readIntentKey() {
		Intent intent = this.getIntent();
		intentKey = intent.getStringExtra("key");
	}


    @Override
    protected boolean onBackKeyDown() {
        speedTestSingleView.stopTest();

        return super.onBackKeyDown();
    }

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
