package com.norraVik.manager.module;

import com.norraVik.objects.UploadPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos picked in the album screens, as file paths in pick order; reset() empties the
 * pick on account teardown. It also keeps the uploads to the user's albums (the upload task
 * screen sends them): each an UploadPhoto, waiting, sending, done or failed, and its album. The
 * web disk's pickers keep their picks here too (photos; the videos in a manager of their own) and
 * hand them to the UploadHelper.
 */
public class PhotoManager {
	/** The server's album commands: the albums (1300), their photos (1301); the body's "op" says what. */
	public static final int CMD_ALBUM = 1300;
	public static final int CMD_ALBUM_PHOTO = 1301;
	public static final int UPLOAD_WAITING = 0;
	public static final int UPLOAD_SENDING = 1;
	public static final int UPLOAD_DONE = 2;
	public static final int UPLOAD_FAILED = 3;

	private final List<String> m_selection = new ArrayList<String>();
	private final List<UploadPhoto> m_uploads = new ArrayList<UploadPhoto>();
	private final Map<Integer, Integer> m_uploadAlbums = new HashMap<Integer, Integer>();
	private final UploadHelper m_uploadHelper;

	public PhotoManager(UploadHelper uploadHelper) {
		m_uploadHelper = uploadHelper;
	}

	/** The paths picked, in the order picked. */
	public synchronized List<String> getSelection() {
		return m_selection;
	}

	public synchronized void clearSelection() {
		m_selection.clear();
	}

	public UploadHelper getUploadHelper() {
		return m_uploadHelper;
	}

	public synchronized void reset() {
		m_selection.clear();
		m_uploads.clear();
		m_uploadAlbums.clear();
	}

	/** Adds an upload of each picture to the album, waiting to be sent. */
	public synchronized void addUploads(int album, List<String> paths) {
		for (String path : paths) {
			UploadPhoto upload = new UploadPhoto(m_uploads.size());
			upload.setPath(path);
			upload.setStatus(UPLOAD_WAITING);
			m_uploadAlbums.put(upload.getUploadIndex(), album);
			m_uploads.add(upload);
		}
	}

	/** The uploads, in the order added (an upload's index is its place). */
	public synchronized List<UploadPhoto> getUploads() {
		return new ArrayList<UploadPhoto>(m_uploads);
	}

	public synchronized int getUploadAlbum(int index) {
		return m_uploadAlbums.get(index);
	}
}
