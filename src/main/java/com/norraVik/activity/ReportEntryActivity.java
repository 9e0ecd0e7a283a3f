/*
 * Shows the report entry view with the back animation off, reusing the view from getCurrentView
 * when one exists and binding it to this activity before it becomes the content view.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ReportEntryView;

public class ReportEntryActivity extends BaseActivity {
	public void onCreate(Bundle bundle) {
		preCreate(ReportEntryActivity.class);
		super.onCreate(bundle);

		// Reuse the retained view if there is one
		ReportEntryView view = (ReportEntryView) getCurrentView();
		if (view == null) {
			view = new ReportEntryView();
		}
		view.setActivity(this);
		setContentView(view);
		setBackAnimation(false);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
}
