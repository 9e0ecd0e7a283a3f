/*
 * Lists the user's albums other than the one the photos are in, and moves the chosen photos to the
 * album tapped. The photo ids arrive as strings in the intent and are sent as integers with op
 * "move". A successful move answer hands control back through the activity's backToActivity.
 */
package com.norraVik.view;

import com.norraVik.activity.AlbumMovePhotoActivity;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;

/** Moving the photos ("ids") of an album ("album_id") to another: the user's other albums to tap. */
public class AlbumMovePhotoView extends AlbumBaseView {
	public static final String KEY_IDS = "ids";

	public AlbumMovePhotoView() {
		super(R.layout.contacts_list, R.string.album_move);
	}

	public static AlbumMovePhotoView newAlbumMovePhotoView(BaseActivity act) {
		AlbumMovePhotoView view = new AlbumMovePhotoView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		requestAlbums("list");
	}

	@Override
	protected void onAlbums(ServerRequestMessage msg, String op) {
		// Skips the album from the intent's "album_id", so the photos' own album is not offered as
		// a target.
		showAlbums(msg, getAlbumId(), R.string.album_no_other);
	}

	@Override
	protected void onRowClick(Row row) {
		JSONArray ids = new JSONArray();
		// Each id string is parsed as an int: ["4","9"] becomes the JSON array [4,9].
		for (String id : getIntent().getStringArrayListExtra(KEY_IDS)) {
			ids.put(Integer.parseInt(id));
		}
		requestPhotos("move", "ids", ids, "album", row.data.optInt("id"));
	}

	@Override
	protected void onPhotos(ServerRequestMessage msg, String op) {
		if (op.equals("move") && checkOk(msg)) {
			((AlbumMovePhotoActivity) getActivity()).backToActivity();
		}
	}
}
