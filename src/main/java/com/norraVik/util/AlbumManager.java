package com.norraVik.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norraVik.model.PhotoGroup;
import com.norraVik.model.PhotoInfo;
import com.zallarix.implayer.R;

import java.util.ArrayList;

/**
 * The device's pictures as the media store holds them. Album "-1" is all of them, newest first;
 * it is read again from the store after setNeedReload(true).
 */
public class AlbumManager {
	private static final AlbumManager s_instance = new AlbumManager();
	private Context m_context = null;
	private boolean m_needReload = true;
	private PhotoGroup m_all = null;

	public static AlbumManager getInstance() {
		return s_instance;
	}

	public void init(Context context) {
		m_context = context.getApplicationContext();
	}

	public void setNeedReload(boolean needReload) {
		m_needReload = needReload;
	}

	/** The album with that id ("-1": all pictures); null for another id. */
	public synchronized PhotoGroup getPhotoGroup(String id) {
		if (!"-1".equals(id)) {
			return null;
		}
		if (m_needReload || m_all == null) {
			ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
			Cursor cursor = m_context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				PhotoInfo photo = new PhotoInfo();
				photo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
				photo.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
				photos.add(photo);
			}
			if (cursor != null) {
				cursor.close();
			}
			m_all = new PhotoGroup(m_context.getString(R.string.chat_all_photos), photos);
			m_needReload = false;
		}
		return m_all;
	}
}
