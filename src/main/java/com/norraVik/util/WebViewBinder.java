package com.norraVik.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.ActivityResultBridge;
import com.norraVik.jsbridge.AppInfoBridge;
import com.norraVik.jsbridge.CollectionBridge;
import com.norraVik.jsbridge.LoginTokenBridge;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.jsbridge.SystemBridge;
import com.norraVik.jsbridge.WebActionHandler;
import com.norraVik.jsbridge.WebViewBridge;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.AppEnv;
import com.norraVik.view.BaseView;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.webview.MultiWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * What the program's own pages' web views are given: their settings, the bridge's calls a page
 * shares (pictures, back, share, the login token) and its configuration (w2cWebConfig); the pages
 * of a kind (1 the walkthroughs', 2 the main screen's, 4 the browser's) are kept by their key.
 */
public class WebViewBinder {
	private static final Map<String, MultiWebView> s_pages = new HashMap<String, MultiWebView>();
	public static void initSettings(BaseActivity act, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setUserAgentString(settings.getUserAgentString() + AppEnv.getUserAgentInfo());
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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

	/** The bridges of every page: back, a notice, the app's information, the system's browser. */
	public static void initMultiWebView(BaseActivity act, MultiWebView webView) {
		WebViewBridge.registerHandler(webView);
		SystemBridge.registerHandler(webView, act);
		AppInfoBridge.registerHandler(webView, act);
		ShareBridge.registerOpenSystemWeb(webView, act);
	}

	/** Keeps the page of that kind and key, and answers its login token's requests. */
	public static void registerWebView(int kind, final MultiWebView webView, BaseActivity act, String key) {
		s_pages.put(kind + key, webView);
		LoginTokenBridge.registerHandler(webView, act);
		ServerRequestMessage.listen(act, LoginTokenBridge.CMD, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				LoginTokenBridge.callFunctionCallBack(webView, msg.getBody().optInt("seq"), msg.getBody().optString("token"));
			}
		});
	}

	/** The page comes to the front again. */
	public static void resumeWebView(int kind, BaseActivity act, String key) {
		MultiWebView webView = s_pages.get(kind + key);
		if (webView != null) {
			webView.onResume();
		}
	}

	public static void unregisterWebView(int kind, BaseActivity act, String key) {
		s_pages.remove(kind + key);
	}
}
