/*
 * Lists the asset files under FOLDER as display names each time the screen shows. A tap stores
 * that file's asset path as the current chat's background, shows a toast and goes back. m_files
 * keeps the file names in list order, so a tapped position maps back to its file.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.Logger;
import com.zallarix.implayer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backgrounds that come with the program (the assets in FOLDER), by name: the one picked
 * becomes the background of the chat on screen, and the screen goes back.
 */
public class AssetChatBackgroundView extends ChatPageView {
	private static final String FOLDER = "chat_bg";

	private final List<String> m_files = new ArrayList<String>();

	public AssetChatBackgroundView() {
		super(R.string.chat_background_assets);
	}

	public static AssetChatBackgroundView newInstance(BaseActivity act) {
		AssetChatBackgroundView view = new AssetChatBackgroundView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		super.onShow();
		m_files.clear();
		try {
			// If listing fails, m_files stays empty and only the empty-list text shows.
			m_files.addAll(Arrays.asList(getActivity().getAssets().list(FOLDER)));
		} catch (IOException e) {
			Logger.warn("AssetChatBackgroundView, no backgrounds: " + e);
		}
		List<String> names = new ArrayList<String>();
		for (String file : m_files) {
			// The last extension is dropped and underscores become spaces: "blue_sky.jpg" shows as
			// "blue sky".
			names.add(file.replaceFirst("\\.[^.]*$", "").replace('_', ' '));
		}
		setItems(names, R.string.chat_background_none);
	}

	@Override
	protected void onItemClick(int position) {
		BaseActivity act = getActivity();
		ChatBackgroundSettingView.setAssetBackground(act.getMainApp(), act.getMainApp().getDbManager().getCurrentHashKey(),
				FOLDER + "/" + m_files.get(position));
		toast(R.string.chat_background_set);
		pressBack();
	}
}
