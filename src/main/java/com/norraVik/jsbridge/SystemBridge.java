/*
 * Registers one handler on the given web view; its w2cShowToast handler passes the page's data to
 * the activity's showToast and leaves the page's callback uncalled.
 */
package com.norraVik.jsbridge;

import com.norraVik.activity.BaseActivity;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

/** A page shows a short notice (w2cShowToast with its text). */
public class SystemBridge {
	public static void registerHandler(MultiWebView webView, final BaseActivity act) {
		webView.registerHandler("w2cShowToast", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				// The text is shown as it arrives, with no trimming or check for empty text.
				act.showToast(data);
			}
		});
	}
}
