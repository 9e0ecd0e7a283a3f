/*
 * Serves as the entry point for push notifications: it hands the intent's extras to PushDispatcher
 * and then finishes itself in every case. When there is no intent, no extras, or dispatch reports
 * failure, it opens the main activity before finishing.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.misc.Logger;
import com.norraVik.push.PushDispatcher;

public class PushExtrasEnterActivity extends BaseActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.preCreate(PushExtrasEnterActivity.class);
		super.onCreate(savedInstanceState);

		processIntent();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		processIntent();
	}

	private void processIntent()
	{
		Logger.debug("PushExtrasEnterActivity processIntent");
		Intent pushIntent = getIntent();
		// Starts false, so a missing intent or missing extras take the fallback path.
		boolean isDispatchSuccess = false;

		if (pushIntent != null)
		{
			Bundle extrasBundle = pushIntent.getExtras();

			if (extrasBundle != null)
			{
				isDispatchSuccess = PushDispatcher.dispatch(this, extrasBundle);
			}
		}

		Logger.debug("PushExtrasEnterActivity processIntent isDispatchSuccess::" + isDispatchSuccess);

		if (isDispatchSuccess)
		{
			this.finish();
		}
		else
		{
			ActivityNavigator.switchToMainActivity(this, 0);
			this.finish();
		}
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
