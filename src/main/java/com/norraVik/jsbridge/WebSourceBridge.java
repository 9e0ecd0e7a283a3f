package com.norraVik.jsbridge;

import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.PendingPage;

/** Asks the page who provides it (its handler c2wGetWebSource), e.g. for the share menu. */
public class WebSourceBridge {
	public static void getWebSource(MultiWebView webView, PendingPage callback) {
		webView.callHandler("c2wGetWebSource", "", callback);
	}
}
