/*
 * Pages through an album's photos one at a time, with previous and next buttons and links to the
 * photo's detail and comments. The photo list and the start index come from the intent; m_index is
 * clamped into range, and every move goes through show(), which redraws the title, text and image
 * for the current photo. On each show the album is listed again. A matching answer replaces
 * m_photos but keeps m_index, so a description saved on the detail screen appears on return.
 */
package com.norraVik.view;

import android.view.View;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An album's photos ("photos") one at a time from "index": the photo as the server serves it
 * (zoomable; a tap shows it on the whole screen), its description, the previous and next one,
 * its detail and its comments.
 */
public class AlbumPhotoPreviewView extends AlbumBaseView implements View.OnClickListener {
	/**
	 * Parsed from the intent, then replaced by each list answer for the same album.
	 */
	private JSONArray m_photos = new JSONArray();
	/**
	 * Position in m_photos; it stays 0 when the list is empty, and current() then gives an empty
	 * photo.
	 */
	private int m_index = 0;

	public AlbumPhotoPreviewView() {
		super(R.layout.album_photo_preview, 0);
	}

	public static AlbumPhotoPreviewView newAlbumPhotoPreviewView(BaseActivity act) {
		AlbumPhotoPreviewView view = new AlbumPhotoPreviewView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		try {
			m_photos = new JSONArray(getIntent().getStringExtra(KEY_PHOTOS));
		} catch (JSONException | NullPointerException e) {
			m_photos = new JSONArray();
		}
		// Clamps the index: with 5 photos, 7 becomes 4 and -2 becomes 0; with none, min gives -1
		// and max brings it back to 0.
		m_index = Math.max(0, Math.min(getIntent().getIntExtra(KEY_INDEX, 0), m_photos.length() - 1));
		for (int id : new int[] { R.id.album_preview_prev, R.id.album_preview_next, R.id.album_preview_detail, R.id.album_preview_comments }) {
			m_view.findViewById(id).setOnClickListener(this);
		}
		((ZoomImageView) m_view.findViewById(R.id.album_preview_image)).setZoomGestureListener(new ZoomImageView.ZoomGestureListener() {
			@Override
			public void onClick3() {
				// A tap on the image opens it on the whole screen by its URL; a long press does
				// nothing.
				ActivityNavigator.switchToHeadPreviewActivity(getActivity(), current().optString("url"));
			}

			@Override
			public void onLongClick3() {
			}
		});
		show();
	}

	/** The photos as the server now holds them (a description saved in the detail meanwhile). */
	@Override
	public void onShow() {
		if (m_photos.length() > 0) {
			requestPhotos("list", "album", current().optInt("album"));
		}
	}

	@Override
	protected void onPhotos(ServerRequestMessage msg, String op) {
		// Only a list for the current photo's album is taken, since the list answer is the same
		// kind other album screens receive.
		if (op.equals("list") && checkOk(msg) && msg.getBody().optInt("album") == current().optInt("album")) {
			m_photos = msg.getBody().optJSONArray("photos");
			show();
		}
	}

	private JSONObject current() {
		JSONObject photo = m_photos.optJSONObject(m_index);
		return photo != null ? photo : new JSONObject();
	}

	private void show() {
		JSONObject photo = current();
		// A title such as "3 / 10" for m_index 2 of 10 photos; empty when there are none.
		setTitle(m_photos.length() == 0 ? "" : (m_index + 1) + " / " + m_photos.length());
		((TextView) m_view.findViewById(R.id.album_preview_desc)).setText(photo.optString("name")
				+ (photo.optString("desc").isEmpty() ? "" : "\n" + photo.optString("desc")));
		// Without a URL, the image view keeps what it showed before.
		if (photo.has("url")) {
			((ZoomImageView) m_view.findViewById(R.id.album_preview_image)).setImageUrl(photo.optString("url"), null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Detail and comments need a photo; previous and next stop at the ends of the list rather
		// than wrapping.
		if (id == R.id.album_preview_detail && m_photos.length() > 0) {
			ActivityNavigator.switchToAlbumPhotoDetailActivity(getActivity(), current().toString());
		} else if (id == R.id.album_preview_comments && m_photos.length() > 0) {
			ActivityNavigator.switchToAlbumPhotoPreviewCommentActivity(getActivity(), current().toString());
		} else if (id == R.id.album_preview_prev && m_index > 0) {
			m_index--;
			show();
		} else if (id == R.id.album_preview_next && m_index < m_photos.length() - 1) {
			m_index++;
			show();
		}
	}
}
