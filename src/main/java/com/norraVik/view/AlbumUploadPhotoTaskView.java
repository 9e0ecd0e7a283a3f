/*
 * Sends the queued album uploads and lists their progress. When the view is built, each waiting
 * upload is read from disk, Base64-encoded and sent with op "upload" and its queue index. A file
 * that cannot be read is marked failed at once. Each upload answer carries that index back, so
 * onPhotos marks the matching queue entry done or failed and redraws the rows.
 */
package com.norraVik.view;

import android.util.Base64;

import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.PhotoManager;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.UploadPhoto;
import com.zallarix.implayer.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The uploads to the albums (PhotoManager): the waiting ones are sent as the screen opens, each
 * row shows its picture's name and whether it is sending, uploaded or failed.
 */
public class AlbumUploadPhotoTaskView extends AlbumBaseView {
	/**
	 * The upload status indexes this array, so its order has to match PhotoManager's status
	 * values: waiting, sending, done, failed.
	 */
	private static final int[] STATES = { R.string.album_upload_waiting, R.string.album_upload_sending, R.string.album_upload_done,
			R.string.album_upload_failed };

	public AlbumUploadPhotoTaskView() {
		super(R.layout.contacts_list, R.string.album_upload_tasks);
	}

	public static AlbumUploadPhotoTaskView newView(BaseActivity act) {
		AlbumUploadPhotoTaskView view = new AlbumUploadPhotoTaskView();
		view.setActivity(act);
		return view;
	}

	private PhotoManager getPhotoManager() {
		return getActivity().getMainApp().getPhotoManager();
	}

	@Override
	protected void onViewCreated() {
		for (UploadPhoto upload : getPhotoManager().getUploads()) {
			// Only waiting uploads are sent, so reopening the screen does not send again the ones
			// already sending, done or failed.
			if (upload.getStatus() == PhotoManager.UPLOAD_WAITING) {
				File file = new File(upload.getPath());
				try {
					// NO_WRAP keeps the Base64 text on one line, with no line breaks inside the
					// JSON value.
					String data = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
					// Marked as sending only after the file was read, so an unreadable file goes
					// straight to failed.
					upload.setStatus(PhotoManager.UPLOAD_SENDING);
					// The queue index travels with the request so the answer can be matched back
					// to this entry.
					requestPhotos("upload", "album", getPhotoManager().getUploadAlbum(upload.getUploadIndex()), "name", file.getName(),
							"data", data, "index", upload.getUploadIndex());
				} catch (IOException e) {
					upload.setStatus(PhotoManager.UPLOAD_FAILED);
				}
			}
		}
		showUploads();
	}

	private void showUploads() {
		List<Row> rows = new ArrayList<Row>();
		for (UploadPhoto upload : getPhotoManager().getUploads()) {
			rows.add(new Row(new File(upload.getPath()).getName() + "  " + getActivity().getString(STATES[upload.getStatus()]), null));
		}
		setRows(rows, R.string.album_no_uploads);
	}

	@Override
	protected void onPhotos(ServerRequestMessage msg, String op) {
		// The index is -1 when the answer has none, and the range check below then drops it.
		int index = msg.getBody().optInt("index", -1);
		List<UploadPhoto> uploads = getPhotoManager().getUploads();
		if (op.equals("upload") && index >= 0 && index < uploads.size()) {
			uploads.get(index).setStatus(checkOk(msg) ? PhotoManager.UPLOAD_DONE : PhotoManager.UPLOAD_FAILED);
			showUploads();
		}
	}
}
