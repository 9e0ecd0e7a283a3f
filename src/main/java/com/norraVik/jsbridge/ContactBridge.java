package com.norraVik.jsbridge;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

/** A page opens a user's page (w2cOpenUserInfo with the user id): a friend's detail, or a stranger's. */
public class ContactBridge {
	public static void registerHandler(MultiWebView webView, final BaseActivity act) {
		webView.registerHandler("w2cOpenUserInfo", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				ActivityNavigator.openUserDetail(act, "0_" + data.trim());
			}
		});
	}
}
