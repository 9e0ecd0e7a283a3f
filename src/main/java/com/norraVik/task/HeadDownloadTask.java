package com.norraVik.task;

import android.graphics.BitmapFactory;

import com.norraVik.core.CoService;
import com.norraVik.image.ImageManager;
import com.norraVik.misc.Logger;
import com.norraVik.net.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the avatar of a user or group (by hash key) from its address and keeps it in the
 * service's ImageManager under its version; then the screens are sent the object again
 * (CoService.sendObjectPmUpdate) so they show the new picture. An avatar already kept at that
 * version is not downloaded again. What is downloaded must be a picture of at most MAX_BYTES.
 */
public class HeadDownloadTask extends BaseTask {
	/** Largest avatar accepted, in bytes. */
	public static final int MAX_BYTES = 2 * 1024 * 1024;

	private final CoService m_service;
	private final String m_hashKey;
	private final String m_url;
	private final int m_version;

	public HeadDownloadTask(CoService service, String hashKey, String url, int version) {
		super("HeadDownload " + hashKey);
		m_service = service;
		m_hashKey = hashKey;
		m_url = url;
		m_version = version;
	}

	@Override
	protected void execute() throws Exception {
		if (m_url == null || m_url.length() == 0) {
			Logger.debug("HeadDownloadTask, " + m_hashKey + " has no avatar address");
			return;
		}
		ImageManager images = m_service.getImageManager();
		File kept = images.getHeadFile(m_hashKey, m_version);
		if (kept.isFile()) {
			m_service.sendObjectPmUpdate(m_hashKey);
			return;
		}
		byte[] data = download();
		if (data == null || isStopped()) {
			return;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			Logger.warn("HeadDownloadTask, " + m_url + " is not a picture");
			return;
		}
		if (images.saveHead(m_hashKey, m_version, data) != null) {
			Logger.debug("HeadDownloadTask, avatar of " + m_hashKey + " version " + m_version + " kept");
			m_service.sendObjectPmUpdate(m_hashKey);
		}
	}

	private byte[] download() throws Exception {
		HttpURLConnection conn = HttpUtil.open(m_url);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.warn("HeadDownloadTask, " + m_url + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] data = HttpUtil.read(in, MAX_BYTES, this);
				if (data == null && !isStopped()) {
					Logger.warn("HeadDownloadTask, " + m_url + " is larger than " + MAX_BYTES + " bytes");
				}
				return data;
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
