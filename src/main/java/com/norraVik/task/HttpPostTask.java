package com.norraVik.task;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.net.HttpUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON object to an address (e.g. the user's feedback to the feedback page) and keeps
 * the answer's HTTP code (getResponseCode). A failure is logged, with the answer's body.
 */
public class HttpPostTask extends BaseTask {
	/** Largest answer read, in bytes. */
	public static final int MAX_RESPONSE = 256 * 1024;

	private final String m_url;
	private final JSONObject m_body;
	private volatile int m_responseCode = -1;
	private volatile String m_response = null;

	/** name: for the log; service: the service that posts; body: null posts {}. */
	public HttpPostTask(String name, CoService service, String url, JSONObject body) {
		super(name);
		m_url = url;
		m_body = (body != null) ? body : new JSONObject();
	}

	@Override
	protected void execute() throws Exception {
		if (m_url == null || m_url.length() == 0) {
			Logger.warn("HttpPostTask " + getName() + ", no address");
			return;
		}
		byte[] body = m_body.toString().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = HttpUtil.open(m_url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
			byte[] answer = null;
			if (in != null) {
				try {
					answer = HttpUtil.read(in, MAX_RESPONSE, this);
				} finally {
					in.close();
				}
			}
			m_response = (answer != null) ? new String(answer, StandardCharsets.UTF_8) : null;
			m_responseCode = code;
			if (code / 100 == 2) {
				Logger.info("HttpPostTask " + getName() + ", posted to " + m_url);
			} else {
				Logger.warn("HttpPostTask " + getName() + ", " + m_url + " answered " + code + ": " + m_response);
			}
		} finally {
			conn.disconnect();
		}
	}

	/** The HTTP code of the answer; -1 before it comes or when the post failed. */
	public int getResponseCode() {
		return m_responseCode;
	}
}
