package com.norraVik.widget.webview.callback;

/** A handler a web page calls by name through the bridge: its data, and where its answer goes. */
public interface JsMessageHandler {
	void handler(String data, PendingPage callback);
}
