package com.norraVik.jsbridge;

import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.PendingPage;

/**
 * A community page's actions: the topic picked for a post (w2cSelectTopic), the page's wish to keep
 * its touches (w2cRequestTouchEvent, "1") and the focus (w2cWebViewFocus); what the screen tells the
 * page: delete (c2wDelete), it has the focus (c2wViewFocus), the list scrolled (c2wCommunityScroll,
 * "1" down), back to its top (c2wMoveToTop).
 */
public class WebActionHandler {
	public interface WebConfigCallback {
		void handle(CollectionBridge.WebConfig config);
	}

	public static void registerSelectTopicHandler(MultiWebView webView, final PendingPage callback) {
		webView.registerHandler("w2cSelectTopic", (data, page) -> callback.onCallBack(data));
	}

	public static void registerWebRequestTouchEvent(MultiWebView webView, final PendingPage callback) {
		webView.registerHandler("w2cRequestTouchEvent", (data, page) -> callback.onCallBack(data));
	}

	public static void registerWebViewFocus(MultiWebView webView, final PendingPage callback) {
		webView.registerHandler("w2cWebViewFocus", (data, page) -> callback.onCallBack(data));
	}

	public static void handleDelete(MultiWebView webView) {
		webView.callHandler("c2wDelete", "", null);
	}

	public static void handleCurrentViewFocus(MultiWebView webView) {
		webView.callHandler("c2wViewFocus", "", null);
	}

	public static void handleCommunityWebScroll(MultiWebView webView, boolean down) {
		webView.callHandler("c2wCommunityScroll", down ? "1" : "0", null);
	}

	public static void moveToTop(MultiWebView webView, boolean animate) {
		webView.callHandler("c2wMoveToTop", animate ? "1" : "0", null);
	}
}
