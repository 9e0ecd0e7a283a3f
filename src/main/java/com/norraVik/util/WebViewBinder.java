package com.norraVik.util;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.ActivityResultBridge;
import com.norraVik.jsbridge.CollectionBridge;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.jsbridge.WebActionHandler;
import com.norraVik.jsbridge.WebViewBridge;
import com.norraVik.misc.AppEnv;
import com.norraVik.view.BaseView;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.webview.MultiWebView;

/**
 * What every page of the program's own pages (the community's, kind 2 the main screen's, 4 the
 * browser's) is given: its settings, the bridge's calls a page shares (pictures, back, share) and
 * its configuration (w2cWebConfig).
 */
public class WebViewBinder {
	public static void initSettings(BaseActivity act, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setUserAgentString(settings.getUserAgentString() + AppEnv.getUserAgentInfo());
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	/** The page's picture picks (for the view that shows it) and its going back. */
	public static void register(int kind, MultiWebView webView, BaseActivity act, BaseView view) {
		ActivityResultBridge.registerHandler(webView, act, view);
		WebViewBridge.registerHandler(webView);
	}

	/** The view is gone: a pick it waits for is given up. */
	public static void unregister(int kind, BaseActivity act, BaseView view) {
		ActivityResultBridge.unRegisterHandler(act, view);
	}

	/** The page's shared links and its share calls. */
	public static void bindJsInterfaces(BaseActivity act, MultiWebView webView, SharedLinksJS links,
			ShareBridge.OnShareResultListener results, ShareBridge.WebShareListener share) {
		webView.addJavascriptInterface(links, "sharedLinksJS");
		ShareBridge.registerHandlerWithCallback(webView, act, results, share);
	}

	/** The page gives its configuration (w2cWebConfig); a new page has none until it does. */
	public static void registerWebConfigHandler(MultiWebView webView, final WebActionHandler.WebConfigCallback callback) {
		webView.registerHandler("w2cWebConfig", (data, page) -> callback.handle(new CollectionBridge.WebConfig()));
	}
}
