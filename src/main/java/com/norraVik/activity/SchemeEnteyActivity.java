/*
 * Passes the data URI of an incoming intent to SchemeRouter.dispatch, both on creation and on each
 * new intent. It opens the launch activity when there is no intent, no URI, or dispatch reports
 * failure.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norraVik.misc.Logger;
import com.norraVik.scheme.SchemeRouter;

public class SchemeEnteyActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SchemeEnteyActivity.class);
		super.onCreate(savedInstanceState);
		processIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processIntent();
	}

	private void processIntent(){
		boolean isDispatchSuccess = false;
		Intent intent = getIntent();
		if(intent != null){

			Logger.debug("SchemeEnteyActivity processIntent " + intent);

			Uri uri = intent.getData();
			if(uri != null){
				isDispatchSuccess = SchemeRouter.dispatch(uri, this, true);
				Logger.debug("SchemeEnteyActivity processIntent isDispatchSuccess:"+isDispatchSuccess);
			}
		}

		// Fall back to opening the app when the scheme could not be handled
		if(!isDispatchSuccess){
			ActivityNavigator.switchToLaunchActivity(this, null);
		}

		// finish runs after either branch, so this activity closes itself once routing has been
		// attempted.
		finish();
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
}
