package com.norraVik.misc;

/** Scripts the web views put into their pages. */
public class WebScripts {
	/**
	 * The page side of the bridge (MultiWebView), put in each page when it has finished:
	 * WebViewJavascriptBridge.registerHandler(name, fn(data, answer)), callHandler(name, data,
	 * fn(answer)); the messages wait in a queue that the app fetches after a "yy://" load.
	 */
	public static final String PAGE_FINISHED_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var q=[],h={},c={},n=0,f=document.createElement('iframe');f.style.display='none';"
			+ "document.documentElement.appendChild(f);function s(m){q.push(m);f.src='yy://__QUEUE_MESSAGE__/';}"
			+ "window.WebViewJavascriptBridge={registerHandler:function(a,b){h[a]=b;},"
			+ "callHandler:function(a,d,b){var m={handlerName:a,data:d};if(b){m.callbackId='cb_'+(++n);c[m.callbackId]=b;}s(m);},"
			+ "_fetchQueue:function(){var j=JSON.stringify(q);q=[];f.src='yy://return/_fetchQueue/'+encodeURIComponent(j);},"
			+ "_handleMessageFromNative:function(j){var m=JSON.parse(j);if(m.responseId){var b=c[m.responseId];"
			+ "delete c[m.responseId];if(b)b(m.responseData);return;}var r=function(d){if(m.callbackId)"
			+ "s({responseId:m.callbackId,responseData:d});};if(h[m.handlerName])h[m.handlerName](m.data,r);}};"
			+ "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

	/** The prefix of a picture given in the address itself ("data:image/png;base64,"), or "" for any other address. */
	public static String getFileType(String url) {
		int comma = url.indexOf(',');
		return url.startsWith("data:image/") && comma > 0 ? url.substring(0, comma + 1) : "";
	}
}
