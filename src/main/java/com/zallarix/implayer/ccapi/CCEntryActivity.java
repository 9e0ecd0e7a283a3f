/*
 * Receives the result of an external authorization round trip, reduces it to a success flag and an
 * auth code, and reports both to the task held in CcAuthTasks.currentTask. When that task came
 * from LoginActivity, it reopens LoginActivity with the outcome as extras, and then closes itself.
 */
package com.zallarix.implayer.ccapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.libaccsdk.auth.AuthManager;
import com.zallarix.libaccsdk.auth.AuthResponse;
import com.zallarix.libaccsdk.auth.CcAuth.AuthResult;
import com.zallarix.libaccsdk.auth.InitExConfig;
import com.norraVik.activity.LoginActivity;
import com.norraVik.ccauth.CcAuthTasks;
import com.norraVik.ccauth.CcAuthTasks.CcAuthTask;
import com.norraVik.misc.Logger;

import org.json.JSONObject;

public class CCEntryActivity extends Activity implements InitExConfig
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Passing this activity as the handler makes the SDK report the parsed intent back through
		// onResponse.
		AuthManager.getInstance(this).handleIntent(getIntent(), this);

	}

	@Override
	public void onResponse(AuthResponse response)
	{
		Logger.logFormat("cc auth resp [%d]-%s", response.errCode, response.errStr);

		String code = "";
		if (response.errCode == 0 && (response instanceof AuthResult))
		{
			AuthResult cast = (AuthResult) response;
			JSONObject data = cast.data;
			Logger.logFormat("cc auth resp data = %s", data);
			// A missing result field reads as -1, so only an explicit 0 lets the code be read.
			if (data != null && data.optInt("result", -1) == 0)
			{
				code = data.optString("code", null);
			}
		}

		// optString may return null here; isEmpty treats null and the empty default alike, so
		// result is true only with a non-empty code.
		boolean result = !TextUtils.isEmpty(code);

		CcAuthTask curTask = CcAuthTasks.currentTask;
		if (curTask == null)
		{
			Logger.error("cc auth resp. task is null");
			finish();
			return;
		}

		curTask.onResult(result, code, response.errStr);

		Logger.log("cc auth class = " + curTask.activityClass);
		if (LoginActivity.class.equals(curTask.activityClass))
		{
			Intent i = new Intent(this, curTask.activityClass);
			i.putExtra("cc_auth_result", result);
			i.putExtra("cc_auth_result_err_str", response.errStr);
			if (result)
			{
				i.putExtra("cc_auth_code", code);
			}
			startActivity(i);
		}

		finish();
	}

}
