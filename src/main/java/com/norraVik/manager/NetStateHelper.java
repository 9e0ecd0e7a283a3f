package com.norraVik.manager;

import com.norraVik.widget.webview.MultiWebView;

/** Passes the network's changes on to the web pages. */
public class NetStateHelper {
	/** Calls the page's handler c2wNetStateChange with the new network type (0 none). */
	public static void callHandleForNetStateChange(MultiWebView webView, int newState) {
		webView.callHandler("c2wNetStateChange", String.valueOf(newState), null);
	}
}
