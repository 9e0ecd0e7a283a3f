/*
 * Lists the device's pictures and reads a QR code from the one tapped. onShow rebuilds the rows
 * from the first album the media loader returns, and each row keeps its picture's file path in its
 * data. A tap reads that file on a new thread and decodes it. The result then goes back to the
 * main thread, which shows a toast or passes the text to the handling a camera scan uses.
 */
package com.norraVik.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.misc.Logger;
import com.photopicker.loader.MediaLoader;
import com.photopicker.model.Album;
import com.photopicker.model.Photo;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import zxing.view.CaptureManager;

/**
 * The device's pictures, newest first (the media store); a tap reads the QR code of one (ZXing,
 * off the main thread) and follows it as a scan does, or tells that it holds none.
 */
public class QRCodeAlbumView extends ContactBaseView {
	private QRCodeAlbumView() {
		super(R.layout.contacts_list, R.string.scan_album_title);
	}

	public static QRCodeAlbumView newQRCodeAlbumView(BaseActivity act) {
		QRCodeAlbumView view = new QRCodeAlbumView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		List<Album> albums = MediaLoader.loadAlbums(getActivity(), new KeyedViewList<String, Photo>());
		List<Row> rows = new ArrayList<Row>();
		// Only the first album is listed; when there are no albums the list is empty and the empty
		// text shows.
		for (Photo photo : albums.isEmpty() ? new ArrayList<Photo>() : albums.get(0).getPhotos()) {
			try {
				rows.add(new Row(photo.getName(), new JSONObject().put("path", photo.getPath())));
			} catch (JSONException e) {
				// a string always goes into a JSON object
			}
		}
		setRows(rows, R.string.scan_album_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		final String path = row.data.optString("path");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the file cannot be opened or decoded, bitmap stays null, the decode step is
				// skipped and the no-code toast follows.
				Bitmap bitmap = null;
				try (InputStream in = new FileInputStream(path)) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					Logger.warn("QRCodeAlbumView: cannot read " + path + ": " + e);
				}
				final String text = bitmap != null ? CaptureManager.decode(bitmap) : null;
				// The toast and the next screen touch views, so they must run on the main thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text == null) {
							getActivity().showToast(getActivity().getString(R.string.scan_album_no_code));
						} else {
							ScanQrcodeView.handleResult(getActivity(), text);
						}
					}
				});
			}
		}, "QRCodeAlbum").start();
	}
}
