package com.norraVik.widget.webview;

import android.webkit.WebView;

/** Runs a script in the page a web view shows. */
public class WebViewInjector {
	public static void inject(WebView view, String script) {
		view.evaluateJavascript(script, null);
	}
}
