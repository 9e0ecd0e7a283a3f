package com.norraVik.protocol;

import android.os.Message;

import com.norraVik.activity.AccountManageActivity;
import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.misc.Logger;
import com.norraVik.net.HttpUtil;
import com.norraVik.opensdk.data.AuthResult;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's side of another app's sign-in: each request of the authorization screens
 * (AuthResult, type 74) goes to the account web service's /zmauth, which needs no sign-in, and
 * its reply comes back to the screens: for "info" the game (RESULT_GAME) and the account
 * (RESULT_ACCOUNT), for "authorize" the authorization or why not (RESULT_AUTH).
 */
public class AuthProtocol {
	public static void register(final CoService service) {
		service.registerPmHandler(AuthResult.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				final AuthResult request = AuthResult.fromBundle(msg.getData());
				String head = service.appConfig.getStringValue(AccountManageActivity.URL_HEAD_KEY, service.getString(R.string.account_url_head));
				HttpUtil.get(head + "zmauth?" + request.toQuery(), new HttpUtil.HttpCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							answer(service, request.getOp(), new JSONObject(result));
						} catch (JSONException e) {
							onFailure();
						}
					}

					@Override
					public void onFailure() {
						Logger.warn("AuthProtocol, no answer to " + request.getOp());
						try {
							answer(service, request.getOp(), new JSONObject().put("code", -1).put("error", service.getString(R.string.network_error)));
						} catch (JSONException e) {
							// names and strings are always put
						}
					}
				});
			}
		});
	}

	private static void answer(CoService service, String op, JSONObject reply) {
		if ("info".equals(op)) {
			service.sendObject(AuthResult.answer(AuthResult.RESULT_GAME, reply));
			service.sendObject(AuthResult.answer(AuthResult.RESULT_ACCOUNT, reply));
		} else {
			service.sendObject(AuthResult.answer(AuthResult.RESULT_AUTH, reply));
		}
	}
}
