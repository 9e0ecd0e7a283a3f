package com.norraVik.jsbridge;

import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

/** A page goes one page back in its web view (w2cGoBack); the answer says whether it could ("1" or "0"). */
public class WebViewBridge {
	public static void registerHandler(final MultiWebView webView) {
		webView.registerHandler("w2cGoBack", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				boolean back = webView.canGoBack();
				if (back) {
					webView.goBack();
				}
				callback.onCallBack(back ? "1" : "0");
			}
		});
	}
}
