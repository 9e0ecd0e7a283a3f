package com.norraVik.jsbridge;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

/** A page shows a picture (w2cPreviewImage with its address) on the whole screen. */
public class MediaBridge {
	public static void registerHandler(MultiWebView webView, final BaseActivity act) {
		webView.registerHandler("w2cPreviewImage", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				ActivityNavigator.switchToHeadPreviewActivity(act, data);
			}
		});
	}
}
