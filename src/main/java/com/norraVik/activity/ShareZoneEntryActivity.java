/*
 * Re-targets each received intent at StartActivity, tags it with share_state 2 and closes itself.
 * It extends the platform Activity directly, so none of the app's base-activity setup runs.
 */
package com.norraVik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShareZoneEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		routeToStart();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// setIntent is needed so that routeToStart reads the new intent rather than the one that
		// created the activity.
		setIntent(intent);
		routeToStart();
	}

	// Forwards the incoming share intent to StartActivity
	private void routeToStart(){
		Intent intent = getIntent();
		intent.setClass(this, StartActivity.class);
		intent.putExtra("share_state", 2);
		startActivity(intent);
		finish();
	}
}
