package com.norraVik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.core.MainApp;
import com.norraVik.misc.Logger;
import com.zallarix.implayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The background of the chat on screen: one of the backgrounds that come with the program, a
 * picture of the album, or the default again. It is kept in the config store under the chat's
 * hash key: "asset:" and the asset's path, or a picture's path; the chat screen shows it.
 */
public class ChatBackgroundSettingView extends ChatPageView {
	private static final String KEY_PREFIX = "CHAT_BG_";
	private static final String ASSET = "asset:";

	public ChatBackgroundSettingView() {
		super(R.string.chat_setting_background);
	}

	public static ChatBackgroundSettingView newInstance(BaseActivity act) {
		ChatBackgroundSettingView view = new ChatBackgroundSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		super.onShow();
		setItems(Arrays.asList(getActivity().getResources().getStringArray(R.array.chat_background_entries)),
				R.string.chat_setting_background);
	}

	@Override
	protected void onItemClick(int position) {
		BaseActivity act = getActivity();
		String hashKey = act.getMainApp().getDbManager().getCurrentHashKey();
		if (position == 0) {
			ActivityNavigator.switchToAssetChatBackgroundActivity(act);
		} else if (position == 1) {
			ActivityNavigator.openPhotoAlbum(act, 3, 1, com.norraVik.manager.module.BigFileCache.FROM_CHAT_BACKGROUND, hashKey, null);
		} else {
			setBackground(act.getMainApp(), hashKey, "");
			toast(R.string.chat_background_set);
		}
	}

	/** The chat's background: an asset (assetPath) or a picture's path; empty for the default. */
	public static void setBackground(MainApp app, String hashKey, String background) {
		app.getDataStore().setStringValue(KEY_PREFIX + hashKey, background);
	}

	public static void setAssetBackground(MainApp app, String hashKey, String assetPath) {
		setBackground(app, hashKey, ASSET + assetPath);
	}

	/** The chat's background to show, null for the default (or one that cannot be read). */
	public static Drawable loadBackground(Context context, MainApp app, String hashKey) {
		String background = app.getDataStore().getStringValue(KEY_PREFIX + hashKey, "");
		if (!background.startsWith(ASSET)) {
			return background.isEmpty() ? null : Drawable.createFromPath(background);
		}
		try (InputStream in = context.getAssets().open(background.substring(ASSET.length()))) {
			return Drawable.createFromStream(in, background);
		} catch (IOException e) {
			Logger.warn("ChatBackgroundSettingView, no background " + background + ": " + e);
			return null;
		}
	}
}
