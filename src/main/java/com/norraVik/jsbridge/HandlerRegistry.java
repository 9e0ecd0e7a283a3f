package com.norraVik.jsbridge;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.walkthrought.WalkthroughImage;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers of the program's own pages (the walkthroughs): a user's page (ContactBridge), a
 * walkthrough's picture on the whole screen (w2cRaidersPreviewImage {"smallUrl", "originUrl"});
 * and the order a walkthrough list is told to sort by (c2wSetRaidersOrder).
 */
public class HandlerRegistry {
	public static void registerHandler(MultiWebView webView, final BaseActivity act) {
		ContactBridge.registerHandler(webView, act);
		webView.registerHandler("w2cRaidersPreviewImage", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				try {
					JSONObject image = new JSONObject(data);
					ActivityNavigator.switchToWalkthroughPhotoPreviewActivity(act,
							new WalkthroughImage(image.optString("smallUrl"), image.optString("originUrl")));
				} catch (JSONException e) {
					act.showToast(e.getMessage());
				}
			}
		});
	}

	public static void callHandlerForOrder(MultiWebView webView, int order) {
		webView.callHandler("c2wSetRaidersOrder", String.valueOf(order), null);
	}
}
