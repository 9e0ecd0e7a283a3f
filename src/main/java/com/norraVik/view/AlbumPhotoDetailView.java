/*
 * Shows one photo's name, upload time and comment count, and saves an edited description. The
 * photo comes as JSON text in the intent and is parsed once when the view is built. After that,
 * m_photo holds the latest copy and is replaced by the photo in each successful "desc" answer.
 * AlbumPhotoPreviewCommentView extends this class and reuses m_photo and showPhoto.
 */
package com.norraVik.view;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A photo's detail ("photo", JSON): its name, time and comments, and its description to edit and save. */
public class AlbumPhotoDetailView extends AlbumBaseView {
	public static final String KEY_PHOTO = "photo";
	/**
	 * Starts empty so optInt and optString give 0 and empty text until the intent is read.
	 */
	protected JSONObject m_photo = new JSONObject();

	public AlbumPhotoDetailView() {
		super(R.layout.contacts_edit, R.string.album_detail);
	}

	public static AlbumPhotoDetailView newView(BaseActivity act) {
		AlbumPhotoDetailView view = new AlbumPhotoDetailView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		try {
			m_photo = new JSONObject(getIntent().getStringExtra(KEY_PHOTO));
		} catch (JSONException | NullPointerException e) {
			m_photo = new JSONObject();
		}
		setText(R.id.contacts_edit_text, m_photo.optString("desc"));
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.album_save));
		showPhoto(m_photo);
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPhotos("desc", "id", m_photo.optInt("id"), "text", getText(R.id.contacts_edit_text));
			}
		});
	}

	protected void showPhoto(JSONObject photo) {
		// The server's "time" is in seconds and DateFormat takes milliseconds, hence the times
		// 1000: 1700000000 becomes 1700000000000.
		setText(R.id.contacts_edit_hint, getActivity().getString(R.string.album_photo_detail, photo.optString("name"),
				DateFormat.format("yyyy-MM-dd HH:mm", photo.optLong("time") * 1000L), photo.optInt("comments")));
	}

	@Override
	protected void onPhotos(ServerRequestMessage msg, String op) {
		if (op.equals("desc") && checkOk(msg)) {
			// Takes the server's copy, so the saved description shows in the header.
			m_photo = msg.getBody().optJSONObject("photo");
			showPhoto(m_photo);
			getActivity().showToast(getActivity().getString(R.string.album_saved));
		}
	}

	/** Back leaves the screen: nothing of the view's own to close first. */
	public boolean onBackKeyDown() {
		return false;
	}

	/** No screen this one opens answers with a result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
