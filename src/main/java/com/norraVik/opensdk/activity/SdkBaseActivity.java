package com.norraVik.opensdk.activity;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.opensdk.AuthRequestInfo;
import com.norraVik.opensdk.data.AuthResult;
import com.zallarix.zm.authmainsdk.modelmsg.SendAuth;
import com.zallarix.zm.authmainsdk.openapi.AuthApiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of another app's authorization (authorize, add and switch account, the pages): the
 * answer to that app, errors, and leaving the whole flow.
 */
public abstract class SdkBaseActivity extends BaseActivity {
	private static final List<SdkBaseActivity> s_flow = new ArrayList<SdkBaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_flow.add(this);
	}

	@Override
	protected void onDestroy() {
		s_flow.remove(this);
		super.onDestroy();
	}

	/**
	 * The authorization is made: the asking app gets the account, its id and token (once, from
	 * the first screen that hears it), and the flow ends.
	 */
	protected void handleAuthResult(AuthResult result) {
		AuthRequestInfo info = AuthRequestInfo.getInstance();
		if (info.getPackageName() != null) {
			SendAuth.Resp resp = new SendAuth.Resp(result.getAccount(), result.getToken(), result.getAccountId());
			AuthApiFactory.createApi(this).sendResp(info.getPackageName(), resp);
			info.setPackageName(null);
		}
		exitFlow();
	}

	protected void showError(String errorMsg) {
		showToast(errorMsg);
	}

	/** Leaves the authorization: each of its screens closes. */
	protected void exitFlow() {
		for (SdkBaseActivity act : new ArrayList<SdkBaseActivity>(s_flow)) {
			act.finish();
		}
	}
}
