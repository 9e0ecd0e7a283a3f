/*
 * Registers a w2cGetRoleInfo handler that answers every request from the page with the same role
 * details, fixed by the values passed at registration.
 */
package com.norraVik.jsbridge;

import com.norraVik.activity.BaseActivity;
import com.norraVik.identity.RoleId;
import com.norraVik.misc.Logger;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A role's page asks which role it shows (w2cGetRoleInfo): {"roleId", "userRoleId" (the user's
 * own role, empty when none), "isFriend", "factionEntry", "extra"}.
 */
public class WebRoleHandler {
	public static void registerHandler(MultiWebView webView, BaseActivity act, final RoleId userRole, final RoleId role,
			final boolean isFriend, final boolean isFactionEntry, final boolean extra) {
		webView.registerHandler("w2cGetRoleInfo", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				JSONObject info = new JSONObject();
				try {
					// A null userRole becomes an empty userRoleId, but role must not be null,
					// since its getId runs before any key is put.
					info.put("roleId", role.getId()).put("userRoleId", userRole == null ? "" : userRole.getId())
							.put("isFriend", isFriend).put("factionEntry", isFactionEntry).put("extra", extra);
				} catch (JSONException e) {
					Logger.error("WebRoleHandler, " + e);
				}
				// The answer is sent even after a JSONException, so the page then gets only the
				// keys put before the failure, possibly {}.
				callback.onCallBack(info.toString());
			}
		});
	}
}
