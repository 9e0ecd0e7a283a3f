/*
 * Lists the user's sung works from the server's replies to CMD_SONG, plays a tapped work from a
 * cache file, and offers the lyric assets as songs to sing. Each onShow sends a list request.
 * onFriendMessage rebuilds the rows from the reply's works array, and each row carries its JSON
 * object for onRowClick.
 */
package com.norraVik.view;

import android.util.Base64;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * My songs: the works the user sang and uploaded, as the IM server keeps them (command 1342),
 * newest first; a work tapped plays. Sing picks a song (the lyrics in assets/lyrics) to sing.
 */
public class SwVoiceMyWorksView extends ContactBaseView {
	public static final int CMD_SONG = 1342;
	public static final String LYRICS = "lyrics";

	public SwVoiceMyWorksView() {
		super(R.layout.contacts_list, R.string.sw_voice_my_works);
	}

	public static SwVoiceMyWorksView newInstance(BaseActivity act) {
		SwVoiceMyWorksView view = new SwVoiceMyWorksView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.sw_voice_sing);
	}

	@Override
	public void onShow() {
		request(CMD_SONG, "op", "list");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		// A reply to another command, or one that is not ok, leaves the list as it is; so does a
		// reply without a works array.
		if (msg.getCommand() != CMD_SONG || !checkOk(msg)) {
			return;
		}
		JSONArray works = msg.getBody().optJSONArray("works");
		if (works == null) {
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < works.length(); i++) {
			JSONObject work = works.optJSONObject(i);
			// Duration arrives in milliseconds and shows in seconds, so 95000 gives 95; the role
			// is added after " · " only when it is not empty.
			rows.add(new Row(getActivity().getString(R.string.sw_voice_work, work.optString("title"), work.optString("song"),
					work.optInt("duration") / 1000, work.optString("role").isEmpty() ? "" : " · " + work.optString("role")), work));
		}
		setRows(rows, R.string.sw_voice_no_works);
	}

	/** Plays the work's voice, kept in the cache while it plays. */
	@Override
	protected void onRowClick(Row row) {
		// Named by the work's id, so work 7 is always work_7.wav and a second tap overwrites it.
		File file = new File(getActivity().getCacheDir(), "work_" + row.data.optInt("id") + ".wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.decode(row.data.optString("voice"), Base64.NO_WRAP));
		} catch (IOException | IllegalArgumentException e) {
			Logger.warn("SwVoiceMyWorksView: the work cannot be kept to play: " + e);
			return;
		}
		getActivity().getMainApp().getAudioPlayer().playAudio(file.getPath(), file.getName());
	}

	@Override
	protected void onAction() {
		PopupMenu menu = new PopupMenu(getActivity(), m_view.findViewById(R.id.contacts_action));
		try {
			for (String song : getActivity().getAssets().list(LYRICS)) {
				// Asset file names lose a trailing .lrc, so Moon.lrc becomes Moon; this title is
				// what the singing screen receives as its song.
				menu.getMenu().add(song.replaceAll("\\.lrc$", ""));
			}
		} catch (IOException e) {
			// When the listing fails, the menu still shows, only empty.
			Logger.warn("SwVoiceMyWorksView: no songs: " + e);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ActivityNavigator.switchToSwVoiceSingingActivity(getActivity(), item.getTitle().toString());
				return true;
			}
		});
		menu.show();
	}
}
