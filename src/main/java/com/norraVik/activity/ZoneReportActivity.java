/*
 * Hosts a ZoneReportView as its content and leaves with a fade-out finish instead of switching to
 * the previous activity. The back key is consumed and sent to onBackActivity. Release is set true
 * before super.onCreate.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneReportView;

public class ZoneReportActivity extends BaseActivity {

	private ZoneReportView m_zoneFeedReportView = null;
	public static final String REPORT_CONTENT_TYPE = "report_content_type";
	public static final String REPORT_CONTENT_ID = "report_content_id";

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneReportActivity.class);
		setReleaseOnSwitchOut(true);

		super.onCreate(bundle);

		m_zoneFeedReportView = ZoneReportView.newZoneReportView(this);
		setContentView(m_zoneFeedReportView);
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		finishFadeOut();
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
