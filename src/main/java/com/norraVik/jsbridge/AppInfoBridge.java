/*
 * Registers w2cGetAppInfo, which answers at once with a JSON object holding the platform name, the
 * package's version name and the signed-in user's account id.
 */
package com.norraVik.jsbridge;

import android.content.pm.PackageManager;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.Logger;
import com.norraVik.model.UserAccount;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

import org.json.JSONException;
import org.json.JSONObject;

/** A page asks who shows it (w2cGetAppInfo): {"platform": "android", "version", "account"}. */
public class AppInfoBridge {
	public static void registerHandler(MultiWebView webView, final BaseActivity act) {
		webView.registerHandler("w2cGetAppInfo", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				JSONObject info = new JSONObject();
				// If a put or the package lookup fails, the keys put so far stay and the object is
				// still sent, so the page may get fewer keys.
				try {
					info.put("platform", "android");
					info.put("version", act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName);
					UserAccount user = act.getMainApp().getCurrentUser();
					// Without a signed-in user the account is an empty string.
					info.put("account", user == null ? "" : user.getAccountId());
				} catch (JSONException | PackageManager.NameNotFoundException e) {
					Logger.warn("AppInfoBridge, " + e);
				}
				callback.onCallBack(info.toString());
			}
		});
	}
}
