package com.norraVik.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.AppInfoBridge;
import com.norraVik.jsbridge.LoginTokenBridge;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.jsbridge.SystemBridge;
import com.norraVik.jsbridge.WebViewBridge;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.AppEnv;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.webview.MultiWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the web views of the pages that are not the browser's (walkthroughs): their settings,
 * the bridges every page has, the login token, sharing; and keeps the live ones by kind and key.
 */
public class WebViewBinder {
	private static final Map<String, MultiWebView> s_pages = new HashMap<String, MultiWebView>();

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(BaseActivity act, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setUserAgentString(settings.getUserAgentString() + AppEnv.getUserAgentInfo());
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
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

	/**
	 * The page's shared links (helper), whether a share of a kind ended (results) and, when the
	 * screen shares (share, else null), the page's wish to share.
	 */
	public static void bindWebViewHelper(BaseActivity act, MultiWebView webView, SharedLinksJS helper,
			ShareBridge.WebShareListener share, ShareBridge.OnShareResultListener results) {
		webView.addJavascriptInterface(helper, "sharedLinksJS");
		ShareBridge.registerHandlerWithCallback(webView, act, results, share);
	}
}
