package com.norraVik.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norraVik.misc.Logger;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;
import com.norraVik.widget.webview.message.StartUpMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with the pages' JavaScript bridge (the page side is WebScripts.PAGE_FINISHED_SCRIPT):
 * a page calls a handler registered here by name and gets its answer back; Java calls the page's
 * handlers with callHandler. A page signals waiting messages by loading "yy://..." (then
 * flushMessageQueue asks for them) and hands them over as "yy://return/_fetchQueue/<json>"
 * (handlerReturnData). What Java sends before the first page finished waits in the start-up list,
 * which the page's client dispatches then and clears.
 */
public class MultiWebView extends WebView {
	private final Map<String, JsMessageHandler> m_handlers = new HashMap<String, JsMessageHandler>();
	private final Map<String, PendingPage> m_callbacks = new HashMap<String, PendingPage>();
	private List<StartUpMessage> m_startUpMessages = new ArrayList<StartUpMessage>();
	private int m_nextCallbackId = 0;

	public MultiWebView(Context context) {
		super(context);
	}

	public MultiWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MultiWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@SuppressWarnings("deprecation")
	public MultiWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	public void registerHandler(String name, JsMessageHandler handler) {
		m_handlers.put(name, handler);
	}

	/** Calls the page's handler name with data; callback (may be null) hears its answer. */
	public void callHandler(String name, String data, PendingPage callback) {
		String callbackId = null;
		if (callback != null) {
			callbackId = "java_cb_" + (++m_nextCallbackId);
			m_callbacks.put(callbackId, callback);
		}
		send(new StartUpMessage(name, data, callbackId, null, null));
	}

	private void send(StartUpMessage msg) {
		if (m_startUpMessages != null) {
			m_startUpMessages.add(msg);
		} else {
			dispatchMessage(msg);
		}
	}

	/** Hands a message to the page. */
	public void dispatchMessage(StartUpMessage msg) {
		String json = msg.toJson().replace("\\", "\\\\").replace("'", "\\'");
		loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');");
	}

	/** The page has messages waiting: asks for them. */
	public void flushMessageQueue() {
		loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
	}

	/** The page's messages (a JSON array): answers reach the callbacks of callHandler, calls reach the handlers, whose answers go back. */
	public void handlerReturnData(String data) {
		for (StartUpMessage msg : StartUpMessage.listOf(data)) {
			if (msg.responseId != null) {
				PendingPage callback = m_callbacks.remove(msg.responseId);
				if (callback != null) {
					callback.onCallBack(msg.responseData);
				}
				continue;
			}
			final String callbackId = msg.callbackId;
			PendingPage answer = new PendingPage() {
				@Override
				public void onCallBack(String result) {
					if (callbackId != null) {
						send(new StartUpMessage(null, null, null, callbackId, result));
					}
				}
			};
			JsMessageHandler handler = m_handlers.get(msg.handlerName);
			if (handler != null) {
				handler.handler(msg.data, answer);
			} else {
				Logger.warn("MultiWebView, the page called an unknown handler " + msg.handlerName);
			}
		}
	}

	public List<StartUpMessage> getStartUpMessageList() {
		return m_startUpMessages;
	}

	public void setStartUpMessageList(List<StartUpMessage> list) {
		m_startUpMessages = list;
	}
}
