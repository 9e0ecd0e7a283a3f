/*
 * Shows one web disk file, found by its fingerprint in the server's file list for the chat, as a
 * title, an info hint and one row per action. Each server reply for this chat passes the filter in
 * onFriendMessage and ends in show() rebuilding the rows. Row taps either send a download or
 * delete request, whose reply comes back the same way, or open the preview or the download folder.
 * setHashkey and setFingerPrint are read by onShow's list request and by the matching of its
 * reply.
 */
package com.norraVik.view.webdisk;

import android.util.Base64;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.webdisk.LocalFileActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.FileSizeFormatter;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.FileTransferProtocol;
import com.norraVik.view.ContactBaseView;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A file of a web disk (the chat hashkey's, or the user's own), from the server: its name, size,
 * who put it there and when, and whether it has a local copy (in the download folder). It is
 * downloaded (again) as that copy, the copy opens, the file is previewed, or deleted from the disk
 * by the one who put it there.
 */
public class WebFileView extends ContactBaseView {
	/**
	 * The order here is the order of the rows; the open-copy row is left out unless a local copy
	 * exists.
	 */
	private static final int[] ACTIONS = { R.string.webdisk_download, R.string.webdisk_open_copy, R.string.webdisk_preview,
			R.string.webdisk_delete };
	private String m_hashkey = null;
	private String m_fingerprint = null;
	/**
	 * The server's entry for this file from the latest list reply; null until one arrives, or when
	 * the list holds no entry with the fingerprint.
	 */
	private JSONObject m_file = null;

	public WebFileView() {
		super(R.layout.contacts_list, R.string.webdisk_title);
	}

	public static WebFileView newWebFileView(BaseActivity act) {
		WebFileView view = new WebFileView();
		view.setActivity(act);
		return view;
	}

	public void setHashkey(String hashkey) {
		m_hashkey = hashkey;
	}

	public void setFingerPrint(String fingerprint) {
		m_fingerprint = fingerprint;
	}

	@Override
	public void onShow() {
		super.onShow();
		// The chat's whole file list is asked for each time the screen shows, so the entry and the
		// copied flag are current again.
		request(FileTransferProtocol.CMD, "op", "list", "chat", WebFileListView.chatOf(m_hashkey));
	}

	/** The local copy of the web disk's file of that name, in the user's download folder. */
	static File localCopy(BaseActivity act, String name) {
		return new File(act.getMainApp().getPathStore().getPath("U_DOWNLOAD"), new File(name).getName());
	}

	/** Keeps the file the server gave ({"file", "data"}) as its local copy; null when it cannot be written. */
	static File saveCopy(BaseActivity act, JSONObject body) {
		File copy = localCopy(act, body.optJSONObject("file").optString("name"));
		try {
			// Base64.decode throws IllegalArgumentException on data it cannot read, which the
			// catch below treats like a failed write.
			Files.write(copy.toPath(), Base64.decode(body.optString("data"), Base64.DEFAULT));
			return copy;
		} catch (IOException | IllegalArgumentException e) {
			Logger.error("WebFileView, " + copy + " not written: " + e);
			act.showToast(act.getString(R.string.webdisk_not_saved));
			return null;
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		// Replies of another command, for another chat, or failing checkOk are dropped before
		// anything on screen changes.
		if (msg.getCommand() != FileTransferProtocol.CMD || !WebFileListView.chatOf(m_hashkey).equals(body.optString("chat"))
				|| !checkOk(msg)) {
			return;
		}
		String op = body.optString("op");
		if (op.equals("delete")) {
			getActivity().showToast(getActivity().getString(R.string.webdisk_deleted, m_file.optString("name")));
			getActivity().onBackActivity();
			return;
		} else if (op.equals("download") && saveCopy(getActivity(), body) != null) {
			getActivity().showToast(getActivity().getString(R.string.webdisk_saved, getActivity().getString(R.string.downloaded_file)));
		} else if (op.equals("list")) {
			JSONArray files = body.optJSONArray("files");
			m_file = null;
			for (int i = 0; i < files.length(); i++) {
				// The last entry whose fingerprint matches is kept; with no match, or no
				// fingerprint set, m_file stays null.
				m_file = m_fingerprint != null && m_fingerprint.equals(files.optJSONObject(i).optString("fingerprint")) ? files.optJSONObject(i) : m_file;
			}
		}
		show();
	}

	private void show() {
		List<Row> rows = new ArrayList<Row>();
		if (m_file != null) {
			String name = m_file.optString("name");
			boolean copied = localCopy(getActivity(), name).isFile();
			setTitle(name);
			// The server's time is in seconds and Date takes milliseconds, so 5 becomes 5000.
			setHint(getActivity().getString(R.string.webdisk_web_file_info, FileSizeFormatter.format(m_file.optLong("size")),
					m_file.optString("from"), DateFormat.getDateTimeInstance().format(new Date(m_file.optLong("time") * 1000L)))
					+ (copied ? "\n" + getActivity().getString(R.string.webdisk_copied) : ""));
			for (int action : ACTIONS) {
				if (action != R.string.webdisk_open_copy || copied) {
					// The action's string id rides in the row's data and is read back with optInt
					// in onRowClick.
					rows.add(new Row(getActivity().getString(action), new JSONObject(Collections.singletonMap("action", action))));
				}
			}
		}
		// With no entry the row list is empty and the not-on-disk text shows instead.
		setRows(rows, R.string.webdisk_not_on_disk);
	}

	@Override
	protected void onRowClick(Row row) {
		BaseActivity act = getActivity();
		int action = row.data.optInt("action");
		String chat = WebFileListView.chatOf(m_hashkey);
		if (action == R.string.webdisk_download || action == R.string.webdisk_delete) {
			// Download and delete share one request that differs only in op; the reply arrives
			// through onFriendMessage.
			request(FileTransferProtocol.CMD, "op", action == R.string.webdisk_download ? "download" : "delete", "chat", chat,
					"fingerprint", m_fingerprint);
		} else if (action == R.string.webdisk_preview) {
			ActivityNavigator.switchToWebFilePreviewActivity(act, null, m_hashkey, m_fingerprint);
		} else {
			// An empty name gives the path of the download folder itself.
			String folder = localCopy(act, "").getPath();
			ActivityNavigator.switchToWebFileLocalActivity(act, LocalFileActivity.OPTION_DOWNLOADED, folder, act.getString(R.string.downloaded_file),
					folder, localCopy(act, m_file.optString("name")).getPath());
		}
	}
}
