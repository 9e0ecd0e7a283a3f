package com.norraVik.widget.webview;

import android.net.Uri;

import com.norraVik.activity.BaseActivity;
import com.norraVik.scheme.SchemeRouter;

/** Which addresses a web view loads itself. */
public class UrlSchemeChecker {
	/** The program's own links, e.g. implayer://chat?hashkey=0_5. */
	public static final String APP_SCHEME = "implayer";

	/**
	 * Web pages (http, https), local files and about/data pages load in the view; a link of the
	 * program's own scheme opens its screen (SchemeRouter) instead; any other is refused.
	 */
	public static boolean isAllowed(String url, BaseActivity act) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
		if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file") || scheme.equals("about")
				|| scheme.equals("data")) {
			return true;
		}
		if (scheme.equals(APP_SCHEME)) {
			SchemeRouter.dispatch(uri, act, true);
		}
		return false;
	}
}
