package com.norraVik.jsbridge;

import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header's back and close buttons of a page that handles them itself (w2cNavButtons,
 * {"back": 1}): a tap asks the page (c2wClickBackButton, c2wClickCloseButton), whose answer "0"
 * lets the screen go on as usual.
 */
public class NavigationHelper {
	public static class NavButtonState {
		private boolean m_backByWeb = false;

		public void updateButtonData(String data) {
			try {
				m_backByWeb = new JSONObject(data).optInt("back") == 1;
			} catch (JSONException e) {
				m_backByWeb = false;
			}
		}

		public boolean isBackButtonWebControl() {
			return m_backByWeb;
		}

		public void clear() {
			m_backByWeb = false;
		}
	}

	public static void registerHandler(MultiWebView webView, JsMessageHandler handler) {
		webView.registerHandler("w2cNavButtons", handler);
	}

	public static void clickBackButton(MultiWebView webView, PendingPage callback) {
		webView.callHandler("c2wClickBackButton", "", callback);
	}

	public static void clickCloseButton(MultiWebView webView, PendingPage callback) {
		webView.callHandler("c2wClickCloseButton", "", callback);
	}
}
