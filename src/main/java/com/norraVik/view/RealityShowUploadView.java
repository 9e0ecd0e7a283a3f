/*
 * Uploads one picked photo to the reality show. On creation it asks for the user's albums and
 * roles. Each of those answers, and each album or role chosen on another screen, rebuilds the two
 * rows, which show the chosen name or a prompt to choose. The action checks that both are chosen,
 * locks touch and sends the file as Base64 with the album and role. On the upload reply it opens
 * the user's page at that role.
 */
package com.norraVik.view;

import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.RealityShowUploadActivity;
import com.norraVik.manager.module.PhotoManager;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.realityshow.model.RealityShowItem;
import com.norraVik.widget.layout.InterceptLinearLayout;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploading a photo (its path) to the reality show: the album it goes into (a row that opens the
 * album choice) and the role it is shown as (the role choice); both must be chosen. The server puts
 * it in the album and shows it (RealityShowItem.CMD); the user's page then opens at that role. The
 * screen takes no touch while the upload is on.
 */
public class RealityShowUploadView extends ContactBaseView {
	private String m_path = null;
	/**
	 * Empty means not chosen, and onAction refuses to upload until both the album and the role are
	 * set.
	 */
	private String m_album = "";
	private String m_role = "";
	/**
	 * These hold the latest list replies. name looks ids up in them, so a choice made before they
	 * arrive shows the prompt until they come.
	 */
	private JSONArray m_albums = new JSONArray();
	private JSONArray m_roles = new JSONArray();

	public RealityShowUploadView() {
		super(R.layout.reality_show_upload, R.string.reality_show_upload);
	}

	public static RealityShowUploadView newInstance(BaseActivity act) {
		RealityShowUploadView view = new RealityShowUploadView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.reality_show_upload);
		request(PhotoManager.CMD_ALBUM, "op", "list");
		// The roles reply and the upload reply share a command and are told apart by their op.
		request(RealityShowItem.CMD, "op", "roles", "uid", Integer.parseInt(getActivity().getMainApp().getCurrentUser().getAccountId()));
	}

	/** The photo to upload; null keeps the one there is. */
	public void setImagePath(String path) {
		// A null path leaves m_path and the preview as they were.
		if (path != null) {
			m_path = path;
			Glide.with(getActivity()).load(new File(path)).into((ImageView) m_view.findViewById(R.id.reality_show_upload_photo));
		}
	}

	public void setSelectAlbumId(String id) {
		m_album = id;
		showRows();
	}

	public void setSelectRoleId(String id) {
		m_role = id;
		showRows();
	}

	private void showRows() {
		List<Row> rows = new ArrayList<Row>();
		// Row order matters: onRowClick treats index 0 as the album and any other index as the
		// role.
		rows.add(new Row(getActivity().getString(R.string.reality_show_album, name(m_albums, m_album)), null));
		rows.add(new Row(getActivity().getString(R.string.reality_show_role, name(m_roles, m_role)), null));
		setRows(rows, R.string.reality_show_empty);
	}

	/**
	 * Returns the name of the item with that id; an id not in the list gives the prompt text.
	 */
	private String name(JSONArray items, String id) {
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optString("id").equals(id)) {
				return items.optJSONObject(i).optString("name");
			}
		}
		return getActivity().getString(R.string.reality_show_choose);
	}

	@Override
	protected void onRowClick(Row row) {
		if (m_rows.indexOf(row) == 0) {
			ActivityNavigator.switchToRealityShowUploadSelectAlbumActivity(getActivity(), m_album);
		} else {
			ActivityNavigator.switchToRealityShowUploadSelectRoleActivity(getActivity());
		}
	}

	@Override
	protected void onAction() {
		if (m_album.isEmpty() || m_role.isEmpty()) {
			// When both are missing, the album message is shown.
			getActivity().showToast(getActivity().getString(m_album.isEmpty() ? R.string.reality_show_no_album : R.string.reality_show_no_role));
			return;
		}
		try {
			// The whole file is read into memory and encoded without line breaks. A missing path,
			// an unreadable file or an album id that is not a number lands in the catch and shows
			// the no-photo toast.
			String data = Base64.encodeToString(Files.readAllBytes(new File(m_path).toPath()), Base64.NO_WRAP);
			// Touch is locked only after encoding succeeds, so a failed read leaves the screen
			// usable.
			uploading(true);
			request(RealityShowItem.CMD, "op", "upload", "data", data, "album", Integer.parseInt(m_album), "role", m_role);
		} catch (IOException | RuntimeException e) {
			getActivity().showToast(getActivity().getString(R.string.reality_show_no_photo));
		}
	}

	private void uploading(boolean on) {
		((InterceptLinearLayout) m_view.findViewById(R.id.reality_show_upload_root)).setInterceptTouchEvent(on);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (!getActivity().getActivityKey().equals(msg.getTo())) {
			return;
		}
		JSONObject body = msg.getBody();
		// A failed reply of any kind unlocks the screen so the user can try again.
		if (!checkOk(msg)) {
			uploading(false);
		} else if (msg.getCommand() == PhotoManager.CMD_ALBUM) {
			m_albums = body.optJSONArray("albums");
			showRows();
		} else if (body.optString("op").equals("roles")) {
			m_roles = body.optJSONArray("roles");
			showRows();
		} else if (body.optString("op").equals("upload")) {
			getActivity().showToast(getActivity().getString(R.string.reality_show_uploaded));
			getActivity().setReleaseOnSwitchOut(true);
			// The page opens for the uid the server put on the new show, at the role just used.
			ActivityNavigator.switchToRealityShowPersonalActivity(getActivity(), body.optJSONObject("show").optString("uid"), m_role);
		}
	}

	/** Back leaves the upload for the reality show. */
	public void handleBack() {
		((RealityShowUploadActivity) getActivity()).onBackActivity();
	}
}
