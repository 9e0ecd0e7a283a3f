/*
 * Shows a photo's comments and posts new ones, reusing the detail screen's photo parsing and
 * header. It relabels the parent's save button and replaces its listener, so the typed text is
 * sent with op "comment" instead of as a description. It then asks for the comments at once.
 * Answers to "comments" and "comment" both carry the photo and its comment list, so either one
 * refreshes the header and rows and clears the input.
 */
package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The comments of a photo ("photo"), oldest first ("from: text"); the text typed is sent as a new one. */
public class AlbumPhotoPreviewCommentView extends AlbumPhotoDetailView {
	public static AlbumPhotoPreviewCommentView newInstance(BaseActivity act) {
		AlbumPhotoPreviewCommentView view = new AlbumPhotoPreviewCommentView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		// Parses the photo first, so m_photo has its id for the requests below.
		super.onViewCreated();
		setTitle(getActivity().getString(R.string.album_comments));
		// Clears the description the parent put in the box, which here holds a new comment.
		setText(R.id.contacts_edit_text, "");
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.album_comment_send));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPhotos("comment", "id", m_photo.optInt("id"), "text", getText(R.id.contacts_edit_text));
			}
		});
		requestPhotos("comments", "id", m_photo.optInt("id"));
	}

	@Override
	protected void onPhotos(ServerRequestMessage msg, String op) {
		// A failed answer changes nothing, so the typed text stays to be sent again.
		if ((op.equals("comments") || op.equals("comment")) && checkOk(msg)) {
			m_photo = msg.getBody().optJSONObject("photo");
			showPhoto(m_photo);
			setText(R.id.contacts_edit_text, "");
			List<Row> rows = new ArrayList<Row>();
			JSONArray comments = msg.getBody().optJSONArray("comments");
			for (int i = 0; comments != null && i < comments.length(); i++) {
				JSONObject comment = comments.optJSONObject(i);
				rows.add(new Row(comment.optString("from") + ": " + comment.optString("text"), comment));
			}
			setRows(rows, R.string.album_no_comments);
		}
	}

	/** Back closes the comments. */
	public boolean handleBack() {
		return true;
	}
}
