package com.norraVik.widget;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norraVik.widget.webview.WebViewInjector;

/**
 * The links a page offers to share (its elements with a data-share-url), read by a script that
 * hands them to this object ("sharedLinksJS") as [{"title", "url"}...].
 */
public class SharedLinksJS {
	private static final String COLLECT_SCRIPT = "(function(){var l=[],e=document.querySelectorAll('[data-share-url]');"
			+ "for(var i=0;i<e.length;i++)l.push({title:e[i].getAttribute('data-share-title')||e[i].textContent,"
			+ "url:e[i].getAttribute('data-share-url')});if(window.sharedLinksJS)sharedLinksJS.setSharedLinks(JSON.stringify(l));})();";

	private final WebView m_webView;
	private volatile String m_result = null;

	public SharedLinksJS(WebView webView) {
		m_webView = webView;
	}

	@JavascriptInterface
	public void setSharedLinks(String json) {
		m_result = json;
	}

	/** Reads the links of the page that has finished. */
	public void injectAllJS() {
		WebViewInjector.inject(m_webView, COLLECT_SCRIPT);
	}

	/** Reads the links again (the page may have changed them). */
	public void executeSharedLinksJSMethod() {
		injectAllJS();
	}

	/** Forgets the last page's links. */
	public void clean() {
		m_result = null;
	}

	public String getShareResult() {
		return m_result;
	}
}
