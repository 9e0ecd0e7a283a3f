package com.norraVik.task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP steps the service's tasks share: opening a connection with time-outs, and reading a
 * body with a size limit.
 */
final class HttpUtil {
	static final int CONNECT_TIMEOUT = 15 * 1000;
	static final int READ_TIMEOUT = 30 * 1000;

	private HttpUtil() {
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * Reads the whole stream, at most maxBytes; null when it is longer or the task stops
	 * (task may be null).
	 */
	static byte[] read(InputStream in, int maxBytes, BaseTask task) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			if (task != null && task.isStopped()) {
				return null;
			}
			if (out.size() + n > maxBytes) {
				return null;
			}
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
