package com.norraVik.jsbridge;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.Logger;
import com.norraVik.walkthrought.WalkthroughImage;
import com.norraVik.widget.webview.MultiWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The program's own pages' calls of its screens. The community's: write a post (w2cCreatePost,
 * {"forum": 1} for the forum's), open a post's page (w2cOpenCommunityWeb, its address), play a
 * video (w2cPlayVideo, {"url", "cover"}), the games (w2cOpenGameList), the recommended games
 * (w2cOpenRecommendGames) and the games played (w2cOpenPlayingGames, {"ids": [...]}). The
 * walkthroughs': a user's page (ContactBridge), a picture on the whole screen
 * (w2cRaidersPreviewImage {"smallUrl", "originUrl"}); a walkthrough list is told the order to sort
 * by (c2wSetRaidersOrder).
 */
public class HandlerRegistry {
	public static void registerHandler(MultiWebView webView, final BaseActivity act) {
		webView.registerHandler("w2cCreatePost", (data, page) -> {
			if (json(data).optInt("forum") == 1) {
				ActivityNavigator.openForumCreatePost(act);
			} else {
				ActivityNavigator.openCommunityCreatePost(act);
			}
		});
		webView.registerHandler("w2cOpenCommunityWeb", (data, page) -> ActivityNavigator.openCommunityWeb(act, data));
		webView.registerHandler("w2cPlayVideo", (data, page) -> ActivityNavigator.openCommunityVideo(act, json(data).optString("url"),
				json(data).optString("cover")));
		webView.registerHandler("w2cOpenGameList", (data, page) -> ActivityNavigator.openGameList(act));
		webView.registerHandler("w2cOpenRecommendGames", (data, page) -> ActivityNavigator.openCommunityRecommendGames(act));
		webView.registerHandler("w2cOpenPlayingGames", (data, page) -> {
			JSONArray ids = json(data).optJSONArray("ids");
			int[] gameIds = new int[ids == null ? 0 : ids.length()];
			for (int i = 0; i < gameIds.length; i++) {
				gameIds[i] = ids.optInt(i);
			}
			ActivityNavigator.openPlayingGames(act, gameIds, 0);
		});
		ContactBridge.registerHandler(webView, act);
		webView.registerHandler("w2cRaidersPreviewImage", (data, page) -> ActivityNavigator.switchToWalkthroughPhotoPreviewActivity(act,
				new WalkthroughImage(json(data).optString("smallUrl"), json(data).optString("originUrl"))));
	}

	public static void callHandlerForOrder(MultiWebView webView, int order) {
		webView.callHandler("c2wSetRaidersOrder", String.valueOf(order), null);
	}

	private static JSONObject json(String data) {
		try {
			return new JSONObject(data);
		} catch (JSONException e) {
			Logger.warn("HandlerRegistry: " + data);
			return new JSONObject();
		}
	}
}
