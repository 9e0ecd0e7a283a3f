package com.norraVik.jsbridge;

import com.norraVik.activity.BaseActivity;
import com.norraVik.widget.webview.MultiWebView;

/** Collecting (keeping) a page the share menu offers when the page's configuration allows it. */
public class CollectionBridge {
	/** What a page allows of its share menu; a page that gives none allows no collecting. */
	public static class WebConfig {
	}

	/** Tells the page (its handler c2wCollection) that it was collected in the way type. */
	public static void handleCollection(MultiWebView webView, int type, BaseActivity act) {
		webView.callHandler("c2wCollection", String.valueOf(type), null);
	}

	/** Tells the page (its handler c2wDelete) that the share menu deleted what it shows. */
	public static void handleDelete(MultiWebView webView) {
		webView.callHandler("c2wDelete", "", null);
	}
}
