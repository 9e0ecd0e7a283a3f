/*
 * Lists the photos of one album and opens the screens that work on them. The list is fetched again
 * each time the screen shows. m_photos keeps the last list so the preview and manage screens get
 * it as JSON text. Upload opens the picker for up to 9 pictures; the chosen paths are queued in
 * PhotoManager under this album, and the upload task screen sends them.
 */
package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.photopicker.PhotoSelector;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.List;

/**
 * The photos of one album ("album_id", "album_name"): a photo opens its preview; Upload picks
 * pictures of the device (the picker), whose uploads the upload task screen sends; the line
 * above the list opens the photos' management (delete, move).
 */
public class AlbumPhotoListView extends AlbumBaseView {
	/**
	 * The photos of the last successful list answer for this album, in row order.
	 */
	private JSONArray m_photos = new JSONArray();

	public AlbumPhotoListView() {
		// Title id 0: the album's name from the intent is set as the title instead.
		super(R.layout.contacts_list, 0);
	}

	public static AlbumPhotoListView newAlbumPhotoListView(BaseActivity act) {
		AlbumPhotoListView view = new AlbumPhotoListView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setTitle(getIntent().getStringExtra(KEY_ALBUM_NAME));
		setAction(R.string.album_upload);
		setHint(getActivity().getString(R.string.album_manage_photos));
		m_view.findViewById(R.id.contacts_hint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToAlbumPhotoManageActivity(getActivity(), getAlbumId(), m_photos.toString());
			}
		});
	}

	@Override
	public void onShow() {
		// Asking on each show brings the list up to date after photos were uploaded, moved or
		// deleted on the screens this one opens.
		requestPhotos("list", "album", getAlbumId());
	}

	@Override
	protected void onAction() {
		// Read now, so the callback that runs after the picker returns uploads into this album.
		final int album = getAlbumId();
		ActivityNavigator.openPhotoPicker(getActivity(), new PhotoSelector(PhotoSelector.TYPE_UPLOAD, 9,
				getIntent().getStringExtra(KEY_ALBUM_NAME), new PhotoSelector.Callback() {
			@Override
			public void onHandleSuccess(BaseActivity act, List<String> paths) {
				act.getMainApp().getPhotoManager().addUploads(album, paths);
				act.setReleaseOnSwitchOut(true);
				ActivityNavigator.switchToAlbumUploadPhotoTaskActivity(act);
			}

			@Override
			public void onHandleFailure(BaseActivity act, String reason) {
				act.switchToLastActivity(0);
			}
		}));
	}

	@Override
	protected void onPhotos(ServerRequestMessage msg, String op) {
		// The album check drops list answers for another album, such as those a preview screen
		// asks for.
		if (op.equals("list") && checkOk(msg) && msg.getBody().optInt("album") == getAlbumId()) {
			m_photos = msg.getBody().optJSONArray("photos");
			setRows(photoRows(m_photos), R.string.album_no_photos);
		}
	}

	@Override
	protected void onRowClick(Row row) {
		// The rows were built from m_photos in the same order, so the row's position picks the
		// same photo in the preview.
		ActivityNavigator.switchToAlbumPhotoPreviewActivity(getActivity(), m_photos.toString(), m_rows.indexOf(row));
	}
}
