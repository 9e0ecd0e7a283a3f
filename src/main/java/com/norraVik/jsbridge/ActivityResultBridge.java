/*
 * Registers the page's w2cSelectPhoto handler. It stores the page's callback under its view and
 * opens the photo picker with the page's limit. When the picker succeeds or fails, answer gives
 * that callback the picked paths or an empty array, and the picker screen goes back.
 */
package com.norraVik.jsbridge;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.view.BaseView;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;
import com.photopicker.PhotoSelector;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A page picks pictures (w2cSelectPhoto, with the most it takes): the picker opens, and the paths
 * picked (a JSON array, empty when none) are the answer, unless the page's view was closed meanwhile.
 */
public class ActivityResultBridge {
	/**
	 * Holds one waiting callback per view, so a second request before the answer replaces the
	 * first. Weak keys let the entry of a view that is no longer referenced go away.
	 */
	private static final Map<BaseView, PendingPage> s_waiting = new WeakHashMap<BaseView, PendingPage>();

	public static void registerHandler(MultiWebView webView, final BaseActivity act, final BaseView view) {
		webView.registerHandler("w2cSelectPhoto", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				s_waiting.put(view, callback);
				// An empty body means one picture, and a body of " 4 " is trimmed to 4.
				int max = data.trim().isEmpty() ? 1 : Integer.parseInt(data.trim());
				ActivityNavigator.openPhotoPicker(act, new PhotoSelector(0, max, null, new PhotoSelector.Callback() {
					@Override
					public void onHandleSuccess(BaseActivity picker, List<String> paths) {
						answer(view, new JSONArray(paths).toString());
						picker.switchToLastActivity(0);
					}

					@Override
					public void onHandleFailure(BaseActivity picker, String reason) {
						answer(view, "[]");
						picker.switchToLastActivity(0);
					}
				}));
			}
		});
	}

	private static void answer(BaseView view, String result) {
		// Removing the entry means each request is answered at most once. After unRegisterHandler
		// this is null and nothing is sent.
		PendingPage callback = s_waiting.remove(view);
		if (callback != null) {
			callback.onCallBack(result);
		}
	}

	public static void unRegisterHandler(BaseActivity act, BaseView view) {
		s_waiting.remove(view);
	}
}
