package com.norraVik.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Xml;

import com.norraVik.core.CoService;
import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.message.BackgroundMessage;
import com.norraVik.misc.Logger;
import com.norraVik.net.HttpUtil;
import com.zallarix.implayer.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Checks for a new version of the app, and downloads it when asked. It runs only when a screen
 * asks (CoService, message 17). The description of the latest version is read from the address
 * kept in the service's NativeData under "UPDATE_XML_URL":
 * <pre>
 * &lt;update&gt;
 *   &lt;versionCode&gt;12&lt;/versionCode&gt;
 *   &lt;versionName&gt;1.2&lt;/versionName&gt;
 *   &lt;url&gt;address of the package&lt;/url&gt;
 * &lt;/update&gt;
 * </pre>
 * A check only (download false) posts an update notice when that version is newer than the one
 * installed; a tap on it asks for the download. A download fetches the package into the cache
 * directory with its progress in the status bar; when it ends, well or not, the
 * update notice goes and the screens are told the update step is over (BackgroundMessage 2).
 * With force set the described version is taken even when it is not newer. cancel() stops a
 * download between two reads.
 */
public class UpdateTask extends BaseTask {
	/** The NativeData key of the description's address. */
	public static final String KEY_URL = "UPDATE_XML_URL";
	/** Largest description read, in bytes. */
	private static final int MAX_DESCRIPTION = 64 * 1024;

	private final CoService m_service;
	private final boolean m_download;
	private final boolean m_force;

	public UpdateTask(CoService service, boolean download, boolean force) {
		super("Update");
		m_service = service;
		m_download = download;
		m_force = force;
	}

	@Override
	protected void execute() throws Exception {
		boolean done = false;
		try {
			done = runUpdate();
		} finally {
			if (m_download) {
				StatusBarNotifier.onUpdateFinished(m_service);
				m_service.sendObject(BackgroundMessage.create(2));
				m_service.showNotificationText(m_service.getString(done ? R.string.svc_update_done : R.string.svc_update_failed));
			}
		}
	}

	/** True when a download was asked for and has ended well. */
	private boolean runUpdate() throws Exception {
		String address = m_service.getNativeData().get(KEY_URL);
		if (address == null || address.length() == 0) {
			Logger.warn("UpdateTask, no update address");
			return false;
		}
		Description latest = readDescription(address);
		if (latest == null || isStopped()) {
			return false;
		}
		long installed = getInstalledVersion();
		boolean newer = latest.versionCode > installed;
		Logger.info("UpdateTask, latest " + latest.versionName + " (" + latest.versionCode + "), installed " + installed);
		if (!newer && !m_force) {
			return false;
		}
		if (!m_download) {
			StatusBarNotifier.setMode(StatusBarNotifier.MODE_UPDATE);
			StatusBarNotifier.show(m_service, m_service.getString(R.string.svc_update_available, latest.versionName),
					false, false, false);
			return false;
		}
		return downloadPackage(latest);
	}

	private Description readDescription(String address) throws Exception {
		byte[] data;
		HttpURLConnection conn = HttpUtil.open(address);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.warn("UpdateTask, " + address + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				data = HttpUtil.read(in, MAX_DESCRIPTION, this);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (data == null) {
			return null;
		}
		Description d = new Description();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), "UTF-8");
		String tag = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				tag = parser.getName();
			} else if (event == XmlPullParser.END_TAG) {
				tag = null;
			} else if (event == XmlPullParser.TEXT && tag != null) {
				String text = parser.getText().trim();
				if ("versionCode".equals(tag)) {
					try {
						d.versionCode = Long.parseLong(text);
					} catch (NumberFormatException e) {
						Logger.warn("UpdateTask, bad versionCode " + text);
					}
				} else if ("versionName".equals(tag)) {
					d.versionName = text;
				} else if ("url".equals(tag)) {
					d.url = text;
				}
			}
		}
		if (d.versionCode < 0 || d.url == null || d.url.length() == 0) {
			Logger.warn("UpdateTask, incomplete description at " + address);
			return null;
		}
		if (d.versionName == null) {
			d.versionName = String.valueOf(d.versionCode);
		}
		return d;
	}

	private boolean downloadPackage(Description latest) throws Exception {
		File dir = new File(m_service.getCacheDir(), "update");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Logger.error("UpdateTask, cannot create " + dir);
			return false;
		}
		File apk = new File(dir, "implayer-" + latest.versionCode + ".apk");
		File tmp = new File(dir, apk.getName() + ".tmp");
		HttpURLConnection conn = HttpUtil.open(latest.url);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.warn("UpdateTask, " + latest.url + " answered " + code);
				return false;
			}
			long total = conn.getContentLength();
			long read = 0;
			int shown = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[16 * 1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					if (isStopped()) {
						Logger.info("UpdateTask, download cancelled");
						return false;
					}
					out.write(buf, 0, n);
					read += n;
					int percent = (total > 0) ? (int) (read * 100 / total) : 0;
					if (percent >= shown + 5) {
						shown = percent;
						StatusBarNotifier.showProgress(m_service, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (total > 0 && read != total) {
				Logger.warn("UpdateTask, download cut off at " + read + " of " + total + " bytes");
				return false;
			}
			if (!tmp.renameTo(apk)) {
				Logger.error("UpdateTask, cannot keep " + apk);
				return false;
			}
			Logger.info("UpdateTask, version " + latest.versionName + " downloaded to " + apk);
			return true;
		} finally {
			conn.disconnect();
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private long getInstalledVersion() {
		try {
			PackageInfo info = m_service.getPackageManager().getPackageInfo(m_service.getPackageName(), 0);
			return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? info.getLongVersionCode() : info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The latest version as the server describes it. */
	private static class Description {
		long versionCode = -1;
		String versionName = null;
		String url = null;
	}
}
