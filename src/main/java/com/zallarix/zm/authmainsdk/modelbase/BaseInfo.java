package com.zallarix.zm.authmainsdk.modelbase;

import android.os.Bundle;

/** Who asks: the game's id and the package of the app that sent the request. */
public class BaseInfo {
	public static final String KEY_GAME_ID = "_zmapi_game_id";
	public static final String KEY_PACKAGE = "_zmapi_package";

	public int gameId;
	public String packageName;

	public static BaseInfo fromBundle(Bundle bundle) {
		BaseInfo info = new BaseInfo();
		info.gameId = bundle.getInt(KEY_GAME_ID);
		info.packageName = bundle.getString(KEY_PACKAGE);
		return info;
	}
}
