package com.norraVik.view;

import android.content.Intent;

import com.norraVik.manager.module.PhotoManager;
import com.norraVik.message.ServerRequestMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the album screens share: they ask the server for the user's albums (PhotoManager.CMD_ALBUM)
 * and their photos (CMD_ALBUM_PHOTO) by "op", and hear the answers in onAlbums and onPhotos. A
 * row's "hashKey" is its album's or photo's id. The screens hand on the album ("album_id",
 * "album_name") and the photos ("photos", JSON, with the "index" shown).
 */
public abstract class AlbumBaseView extends ContactBaseView {
	public static final String KEY_ALBUM = "album_id";
	public static final String KEY_ALBUM_NAME = "album_name";
	public static final String KEY_PHOTOS = "photos";
	public static final String KEY_INDEX = "index";

	protected AlbumBaseView(int resId, int titleId) {
		super(resId, titleId);
	}

	protected void requestAlbums(String op, Object... keyValues) {
		request(PhotoManager.CMD_ALBUM, withOp(op, keyValues));
	}

	protected void requestPhotos(String op, Object... keyValues) {
		request(PhotoManager.CMD_ALBUM_PHOTO, withOp(op, keyValues));
	}

	private static Object[] withOp(String op, Object... keyValues) {
		Object[] all = new Object[keyValues.length + 2];
		all[0] = "op";
		all[1] = op;
		System.arraycopy(keyValues, 0, all, 2, keyValues.length);
		return all;
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == PhotoManager.CMD_ALBUM) {
			onAlbums(msg, msg.getBody().optString("op"));
		} else if (msg.getCommand() == PhotoManager.CMD_ALBUM_PHOTO) {
			onPhotos(msg, msg.getBody().optString("op"));
		}
	}

	protected void onAlbums(ServerRequestMessage msg, String op) {
	}

	protected void onPhotos(ServerRequestMessage msg, String op) {
	}

	protected Intent getIntent() {
		return getActivity().getIntent();
	}

	protected int getAlbumId() {
		return getIntent().getIntExtra(KEY_ALBUM, 0);
	}

	/** The rows of the albums {"id", "name", "count"}: "name (count)". */
	protected static List<Row> albumRows(JSONArray albums) {
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; albums != null && i < albums.length(); i++) {
			JSONObject album = keyed(albums.optJSONObject(i));
			rows.add(new Row(album.optString("name") + " (" + album.optInt("count") + ")", album));
		}
		return rows;
	}

	/**
	 * The albums of a successful answer as the rows, all but the one of id skipId (the server's
	 * ids start at 1, so 0 skips none); false when the answer is a failure (its error shown).
	 */
	protected boolean showAlbums(ServerRequestMessage msg, int skipId, int emptyId) {
		if (!checkOk(msg)) {
			return false;
		}
		List<Row> rows = new ArrayList<Row>();
		for (Row row : albumRows(msg.getBody().optJSONArray("albums"))) {
			if (row.data.optInt("id") != skipId) {
				rows.add(row);
			}
		}
		setRows(rows, emptyId);
		return true;
	}

	/** The rows of the photos: the name, and the description after it. */
	protected static List<Row> photoRows(JSONArray photos) {
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; photos != null && i < photos.length(); i++) {
			JSONObject photo = keyed(photos.optJSONObject(i));
			String desc = photo.optString("desc");
			rows.add(new Row(photo.optString("name") + (desc.isEmpty() ? "" : " - " + desc), photo));
		}
		return rows;
	}

	private static JSONObject keyed(JSONObject item) {
		try {
			return item.put("hashKey", String.valueOf(item.optInt("id")));
		} catch (org.json.JSONException e) {
			return item;
		}
	}
}
