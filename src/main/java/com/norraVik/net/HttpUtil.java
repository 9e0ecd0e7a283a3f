package com.norraVik.net;

import com.norraVik.misc.Logger;
import com.norraVik.task.BaseTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests: the screens' GETs, each on a thread of its own (the answer's body as
 * UTF-8 text goes to onSuccess, a failed request or a status other than 200 to onFailure, both on
 * that thread), and the connection and reading steps the service's tasks share.
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int MAX_BYTES = 256 * 1024;

	/** What an HTTP request reports. */
	public interface HttpCallback {
		void onSuccess(String result);

		void onFailure();
	}

	private HttpUtil() {
	}

	/** GETs the URL on a new thread. */
	public static void get(final String url, final HttpCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = fetch(url);
				} catch (IOException | RuntimeException e) {
					Logger.warn("HttpUtil, GET failed: " + e);
				}
				if (body != null) {
					callback.onSuccess(body);
				} else {
					callback.onFailure();
				}
			}
		}, "HttpUtil-get");
		thread.setDaemon(true);
		thread.start();
	}

	/** The body of a 200 answer, or null for any other status or a too long body. */
	private static String fetch(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Logger.warn("HttpUtil, GET answered " + status);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] body = read(in, MAX_BYTES, null);
				return body == null ? null : new String(body, StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** A connection to the URL with the time-outs of the program's requests. */
	public static HttpURLConnection open(String url) throws IOException {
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
	public static byte[] read(InputStream in, int maxBytes, BaseTask task) throws IOException {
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
