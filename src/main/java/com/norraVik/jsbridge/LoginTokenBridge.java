package com.norraVik.jsbridge;

import android.util.SparseArray;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

/**
 * A page asks for a login token of the signed-in account (w2cGetLoginToken): the screen asks the
 * IM server (command CMD with a sequence number), and the token the reply brings is the page's
 * answer (callFunctionCallBack); a refusal answers an empty token.
 */
public class LoginTokenBridge {
	public static final int CMD = 1360;

	private static final SparseArray<PendingPage> s_pending = new SparseArray<PendingPage>();
	private static int s_nextSeq = 0;

	public static void registerHandler(MultiWebView webView, final BaseActivity act) {
		webView.registerHandler("w2cGetLoginToken", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				int seq = ++s_nextSeq;
				s_pending.put(seq, callback);
				ServerRequestMessage.send(act, CMD, "seq", seq);
			}
		});
	}

	public static void callFunctionCallBack(MultiWebView webView, int seq, String token) {
		PendingPage callback = s_pending.get(seq);
		if (callback != null) {
			s_pending.remove(seq);
			callback.onCallBack(token);
		}
	}
}
