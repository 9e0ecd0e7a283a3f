package com.norraVik.net;

import com.norraVik.misc.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests of the screens, each on a thread of its own: the answer's body (as UTF-8
 * text) goes to onSuccess, a failed request or a status other than 200 to onFailure, both on
 * that thread.
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;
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
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		try {
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Logger.warn("HttpUtil, GET answered " + status);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					if (out.size() + n > MAX_BYTES) {
						return null;
					}
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
