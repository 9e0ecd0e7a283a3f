package com.norraVik.scheme;

import android.net.Uri;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;

/**
 * Opens the screen that a link names by its host: "chat" (query hashkey and name), "main"
 * (query page), "web" (query url, in the zone's browser), "walkthrough" (a game's walkthroughs, query game_code, type 1 their search, url) or "eshow". Returns false for any other link, and when the link needs a signed-in user and
 * there is none.
 */
public class SchemeRouter {
	public static boolean dispatch(Uri uri, BaseActivity act, boolean needLogin) {
		if (needLogin && act.getMainApp().getCurrentUser() == null) {
			return false;
		}
		String host = uri.getHost();
		if ("chat".equals(host) && uri.getQueryParameter("hashkey") != null) {
			ActivityNavigator.switchToChatActivity(act, uri.getQueryParameter("hashkey"), uri.getQueryParameter("name"));
			return true;
		}
		if ("web".equals(host) && uri.getQueryParameter("url") != null) {
			ActivityNavigator.openWebBrowser(act, uri.getQueryParameter("url"));
			return true;
		}
		if ("walkthrough".equals(host)) {
			String type = uri.getQueryParameter("type");
			ActivityNavigator.switchToWalkthroughActivity(act, "1".equals(type) ? 1 : 2, uri.getQueryParameter("game_code"), uri.getQueryParameter("url"));
			return true;
		}
		if ("eshow".equals(host)) {
			ActivityNavigator.switchToEShowActivity(act);
			return true;
		}
		if ("main".equals(host)) {
			String page = uri.getQueryParameter("page");
			try {
				ActivityNavigator.switchToMainActivity(act, page == null ? 0 : Integer.parseInt(page));
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}
}
