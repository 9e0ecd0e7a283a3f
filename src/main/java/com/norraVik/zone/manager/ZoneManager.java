package com.norraVik.zone.manager;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The background service's zone store of the signed-in account: the drafts, the posts, comments
 * and forwards not yet taken by the server (each the request's body with its "draft" number). They
 * are kept as a JSON array in the file FILE_NAME of the user's misc folder (PathManager "U_MISC"),
 * read on first use; clear() forgets what was read, and the next use reads the file again. Under
 * another file name it keeps the memos (MemoStore), each numbered as a draft is.
 */
public class ZoneManager {
	public static final String FILE_NAME = "zone_drafts.json";

	private final CoService m_service;
	private final String m_fileName;
	private List<JSONObject> m_drafts = null;
	private boolean m_unreadable = false;

	public ZoneManager(CoService service) {
		this(service, FILE_NAME);
	}

	public ZoneManager(CoService service, String fileName) {
		m_service = service;
		m_fileName = fileName;
	}

	/** Keeps the body as a draft (a new one unless it names one kept, "draft") and returns its number. */
	public synchronized int keepDraft(JSONObject body) {
		List<JSONObject> drafts = loaded();
		int id = body.optInt("draft", -1);
		JSONObject old = getDraft(id);
		if (old != null) {
			drafts.remove(old);
		} else {
			id = 1;
			for (JSONObject draft : drafts) {
				id = Math.max(id, draft.optInt("draft") + 1);
			}
		}
		try {
			body.put("draft", id);
		} catch (JSONException e) {
			Logger.error("ZoneManager, draft not numbered: " + e);
		}
		drafts.add(0, body);
		save();
		return id;
	}

	/** The kept draft of that number, or null. */
	public synchronized JSONObject getDraft(int id) {
		for (JSONObject draft : loaded()) {
			if (draft.optInt("draft") == id) {
				return draft;
			}
		}
		return null;
	}

	/** The drafts, newest first. */
	public synchronized JSONArray getDrafts() {
		return new JSONArray(loaded());
	}

	public synchronized void removeDraft(int id) {
		if (loaded().remove(getDraft(id))) {
			save();
		}
	}

	/** Forgets the drafts read (the account changes or the service closes); the file keeps them. */
	public synchronized void clear() {
		m_drafts = null;
	}

	/** The account signs out or the service closes. */
	public void close() {
		clear();
	}

	private List<JSONObject> loaded() {
		if (m_drafts == null) {
			m_drafts = new ArrayList<JSONObject>();
			m_unreadable = false;
			File file = getFile();
			try {
				JSONArray array = file != null && file.isFile()
						? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
				for (int i = 0; i < array.length(); i++) {
					m_drafts.add(array.getJSONObject(i));
				}
			} catch (IOException | JSONException e) {
				Logger.error("ZoneManager, cannot read " + file + ": " + e);
				m_unreadable = e instanceof IOException;
			}
		}
		return m_drafts;
	}

	private void save() {
		File file = getFile();
		try {
			if (file != null && !m_unreadable) {
				Files.write(file.toPath(), new JSONArray(m_drafts).toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			Logger.error("ZoneManager, cannot write " + file + ": " + e);
		}
	}

	private File getFile() {
		String dir = m_service.getPathManager().getPath("U_MISC");
		return dir == null ? null : new File(dir, m_fileName);
	}
}
