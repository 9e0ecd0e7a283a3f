package com.norraVik.widget.webview.callback;

/** Waits for an answer of a web page's bridge (or for the answer Java gives a page's call). */
public interface PendingPage {
	void onCallBack(String result);
}
