package com.norraVik.jsbridge;

import android.content.Intent;
import android.net.Uri;

import com.norraVik.activity.BaseActivity;
import com.norraVik.widget.share.ShareDialog;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

/**
 * Sharing a page: the page opens the share menu (w2cShare), asks to hear how a share of a type
 * ended (w2cShareResult), gives what to share (c2wGetShareContent) and opens an address in the
 * system's browser (w2cOpenSystemWeb).
 */
public class ShareBridge {
	/** Hears the page's wish to learn a share's outcome, and the share menu's outcomes. */
	public interface OnShareResultListener {
		void setShareResult(int type, PendingPage callback);

		void callShareResult(int action, int type, String params, boolean isSharedToOther);
	}

	/** What the page asks of the screen that shows it. */
	public interface WebShareListener {
		void onShareToOther();

		void reLoad();

		CollectionBridge.WebConfig getWebConfig();
	}

	/** share may be null: a screen that does not share ignores the page's wish to. */
	public static void registerHandlerWithCallback(MultiWebView webView, BaseActivity act, final OnShareResultListener results,
			final WebShareListener share) {
		webView.registerHandler("w2cShare", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				if (share != null) {
					share.onShareToOther();
				}
			}
		});
		webView.registerHandler("w2cShareResult", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				results.setShareResult(Integer.parseInt(data.trim()), callback);
			}
		});
	}

	public static void registerOpenSystemWeb(MultiWebView webView, final BaseActivity act) {
		webView.registerHandler("w2cOpenSystemWeb", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
			}
		});
	}

	/** Answers the page whether its share was done ("1") or not ("0"). */
	public static void callShareResult(PendingPage callback, boolean isShared) {
		callback.onCallBack(isShared ? "1" : "0");
	}

	/** Asks the page what it shares ({"title", "url"}); the dialog takes it. */
	public static void getShareContentJson(MultiWebView webView, final ShareDialog dialog) {
		webView.callHandler("c2wGetShareContent", "", new PendingPage() {
			@Override
			public void onCallBack(String result) {
				dialog.setShareContent(result);
			}
		});
	}
}
