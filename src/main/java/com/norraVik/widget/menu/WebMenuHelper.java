package com.norraVik.widget.menu;

import com.norraVik.activity.BaseActivity;
import com.norraVik.widget.share.ShareDialog;

/** The menu of a web page opened with its functions: copy what it shows, open its address in the system's browser. */
public class WebMenuHelper {
	public static void show(BaseActivity act, String content, boolean isUrl) {
		ShareDialog.ShareParams params = new ShareDialog.ShareParams();
		params.isShowShare = isUrl;
		params.mUrl = content;
		params.mTitle = content;
		new ShareDialog(act, params).show();
	}
}
