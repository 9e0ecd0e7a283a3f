/*
 * Lets the user check several photos of an album and delete them or move them to another album.
 * The photos come as JSON text in the intent, as the list screen passed them, and are not fetched
 * again. Both actions need at least one photo checked. A successful delete answer returns through
 * the activity's backToActivity; moving is handed to the move screen with the album id and the
 * checked photos.
 */
package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AlbumPhotoManageActivity;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Managing an album's photos ("photos"): the photos checked are deleted (Delete) or moved to
 * another album (the line above the list); with none checked it says so.
 */
public class AlbumPhotoManageView extends AlbumBaseView {
	public AlbumPhotoManageView() {
		super(R.layout.contacts_list, R.string.album_manage_photos);
	}

	public static AlbumPhotoManageView newInstance(BaseActivity act) {
		AlbumPhotoManageView view = new AlbumPhotoManageView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		// Rows are checked rather than opened, so getPicked can gather the chosen photos for both
		// actions.
		setMultiChoice();
		setAction(R.string.album_delete);
		setHint(getActivity().getString(R.string.album_move));
		m_view.findViewById(R.id.contacts_hint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getPicked().isEmpty()) {
					getActivity().setReleaseOnSwitchOut(true);
					ActivityNavigator.switchToAlbumMovePhotoActivity(getActivity(), getAlbumId(), getPicked());
				} else {
					getActivity().showToast(getActivity().getString(R.string.album_pick_photos));
				}
			}
		});
		try {
			setRows(photoRows(new JSONArray(getIntent().getStringExtra(KEY_PHOTOS))), R.string.album_no_photos);
		} catch (JSONException | NullPointerException e) {
			setRows(new ArrayList<Row>(), R.string.album_no_photos);
		}
	}

	@Override
	protected void onAction() {
		ArrayList<String> picked = getPicked();
		// With nothing checked, Delete sends nothing and only asks the user to pick photos.
		if (picked.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.album_pick_photos));
			return;
		}
		JSONArray ids = new JSONArray();
		// Ids are sent as numbers: picked ["12","15"] becomes [12,15].
		for (String id : picked) {
			ids.put(Integer.parseInt(id));
		}
		requestPhotos("delete", "ids", ids);
	}

	@Override
	protected void onPhotos(ServerRequestMessage msg, String op) {
		if (op.equals("delete") && checkOk(msg)) {
			((AlbumPhotoManageActivity) getActivity()).backToActivity();
		}
	}
}
