/*
 * Creates, renames and deletes the user's albums from one edit screen. The tapped row, held in
 * m_selected, decides what the save button does: with no row it creates an album of the typed
 * name, and with a row it renames that album by id. Each successful album answer redraws the list
 * from its "albums" and clears the selection, so after a create, rename or delete the screen is
 * back in create mode.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

/**
 * Managing the albums: the name typed creates an album, or renames the album tapped in the list;
 * Delete removes the album tapped, with its photos. The server's refusal (an empty or taken name)
 * is shown.
 */
public class AlbumManageView extends AlbumBaseView {
	/**
	 * The album row tapped, whose data carries its id and name; null means the save button
	 * creates.
	 */
	private Row m_selected = null;

	public AlbumManageView() {
		super(R.layout.contacts_edit, R.string.album_manage);
	}

	public static AlbumManageView newAlbumManageView(BaseActivity act) {
		AlbumManageView view = new AlbumManageView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.album_delete);
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (m_selected == null) {
					requestAlbums("create", "name", getText(R.id.contacts_edit_text));
				} else {
					requestAlbums("rename", "id", m_selected.data.optInt("id"), "name", getText(R.id.contacts_edit_text));
				}
			}
		});
		// Starts in create mode with an empty name before the list arrives.
		select(null);
		requestAlbums("list");
	}

	private void select(Row row) {
		m_selected = row;
		setText(R.id.contacts_edit_text, row == null ? "" : row.data.optString("name"));
		setText(R.id.contacts_edit_save, getActivity().getString(row == null ? R.string.album_create : R.string.album_rename));
		// The hint shows the tapped row's text, such as "Trips (12)", so the user sees which album
		// a rename or delete will act on.
		setText(R.id.contacts_edit_hint, row == null ? getActivity().getString(R.string.album_manage_hint) : row.text);
	}

	@Override
	protected void onAction() {
		// Delete needs a tapped album; with none it only asks the user to pick one.
		if (m_selected == null) {
			getActivity().showToast(getActivity().getString(R.string.album_pick_one));
			return;
		}
		requestAlbums("delete", "id", m_selected.data.optInt("id"));
	}

	@Override
	protected void onAlbums(ServerRequestMessage msg, String op) {
		// A skip id of 0 keeps every album, since server ids start at 1; a failed answer leaves
		// the list and the selection as they were.
		if (showAlbums(msg, 0, R.string.album_none)) {
			select(null);
		}
	}

	@Override
	protected void onRowClick(Row row) {
		select(row);
	}
}
