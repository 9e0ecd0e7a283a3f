package com.norraVik.view.webdisk;

import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.webdisk.LocalFileActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.FileSizeFormatter;
import com.norraVik.protocol.FileTransferProtocol;
import com.norraVik.view.AudioView;
import com.norraVik.view.ContactBaseView;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a web disk, from the server: the chat hashkey's (shared with its user or its
 * group's members) or, without one, the user's own; a row "name  size  (who put it there)" opens
 * the file. "Upload" picks local files to put there (LocalFileActivity, to upload: the answers
 * come back here and the list shows them); the line above the list opens the local files.
 */
public class WebFileListView extends ContactBaseView {
	private String m_hashkey = null;

	public WebFileListView() {
		super(R.layout.contacts_list, R.string.webdisk_title);
	}

	public static WebFileListView newWebFileListView(BaseActivity act) {
		WebFileListView view = new WebFileListView();
		view.setActivity(act);
		return view;
	}

	public void setHashkey(String hashkey) {
		m_hashkey = hashkey;
	}

	/** The disk's chat as the server names it: "" the user's own. */
	static String chatOf(String hashkey) {
		return hashkey == null ? "" : hashkey;
	}

	@Override
	protected void onViewCreated() {
		if (m_hashkey != null && !m_hashkey.isEmpty()) {
			setTitle(getActivity().getString(R.string.webdisk_of, AudioView.getChatName(getActivity(), m_hashkey, null)));
		}
		setAction(R.string.upload);
		setHint(getActivity().getString(R.string.webdisk_local_files));
		m_view.findViewById(R.id.contacts_hint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToLocalFileScreen(getActivity(), LocalFileActivity.class, LocalFileActivity.TYPE_PREVIEW);
			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		request(FileTransferProtocol.CMD, "op", "list", "chat", chatOf(m_hashkey));
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		if (msg.getCommand() != FileTransferProtocol.CMD || !chatOf(m_hashkey).equals(body.optString("chat")) || !checkOk(msg)
				|| !body.has("files")) {
			return;
		}
		if (body.optString("op").equals("upload")) {
			getActivity().showToast(getActivity().getString(R.string.webdisk_uploaded, body.optJSONObject("file").optString("name")));
		}
		List<Row> rows = new ArrayList<Row>();
		JSONArray files = body.optJSONArray("files");
		for (int i = 0; i < files.length(); i++) {
			JSONObject file = files.optJSONObject(i);
			rows.add(new Row(file.optString("name") + "  " + FileSizeFormatter.format(file.optLong("size")) + "  (" + file.optString("from") + ")",
					file));
		}
		setRows(rows, R.string.webdisk_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.switchToFileProgressActivity(getActivity(), m_hashkey, row.data.optString("fingerprint"));
	}

	@Override
	protected void onAction() {
		getActivity().getMainApp().getPhotoManager().getUploadHelper().setTarget(chatOf(m_hashkey), getActivity().getActivityKey());
		ActivityNavigator.switchToLocalFileScreen(getActivity(), LocalFileActivity.class, LocalFileActivity.TYPE_UPLOAD);
	}
}
