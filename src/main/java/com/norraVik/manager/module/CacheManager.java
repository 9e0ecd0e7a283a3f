package com.norraVik.manager.module;

import android.content.Context;

import com.norraVik.notification.RemindAlarmReceiver;
import com.norraVik.objects.Remind;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in account's reminders as the server keeps them (command CMD_REMIND): the list (the
 * full refresh is done once the server sent it), the remind open in the detail (a new one, number
 * 0, in display mode 0; one of the list in mode 1), the one on screen (it gets no notice), the
 * drafts of those being written (by number) and whether a save waits for the server. Each remind
 * to come has its alarm (RemindAlarmReceiver). reset() empties it all.
 */
public class CacheManager {
	public static final int CMD_REMIND = 1460;

	private final Map<String, Object> m_cache = new HashMap<String, Object>();
	private final List<Remind> m_reminds = new ArrayList<Remind>();
	private boolean m_fullRefreshDone = false;
	private boolean m_waiting = false;
	private Remind m_current = null;
	private int m_displayMode = 0;
	private int m_shown = -1;
	private String m_draft = null;
	private Context m_context = null;

	public synchronized void reset() {
		if (m_context != null) {
			for (Remind old : m_reminds) {
				RemindAlarmReceiver.cancel(m_context, old.getId());
			}
		}
		m_cache.clear();
		m_reminds.clear();
		m_fullRefreshDone = false;
		m_current = null;
		m_waiting = false;
		m_displayMode = 0;
		m_shown = -1;
		m_draft = null;
	}

	/** The server's list: alarms for those to come, none for those gone; the remind open is taken anew. */
	public synchronized void setReminds(Context context, JSONArray reminds) {
		m_context = context.getApplicationContext();
		for (Remind old : m_reminds) {
			RemindAlarmReceiver.cancel(context, old.getId());
		}
		m_reminds.clear();
		for (int i = 0; i < reminds.length(); i++) {
			m_reminds.add(new Remind(reminds.optJSONObject(i)));
			RemindAlarmReceiver.schedule(context, m_reminds.get(i));
		}
		m_fullRefreshDone = true;
		if (m_current != null && m_displayMode == 1) {
			m_current = find(m_current.getId());
		}
	}

	public synchronized List<Remind> getReminds() {
		return new ArrayList<Remind>(m_reminds);
	}

	private Remind find(int id) {
		for (Remind remind : m_reminds) {
			if (remind.getId() == id) {
				return remind;
			}
		}
		return null;
	}

	/** Opens the remind of that number (none when the list lacks it), or a new one (0), with its draft. */
	public synchronized void openRemind(int id) {
		m_displayMode = id == 0 ? 0 : 1;
		m_current = id == 0 ? new Remind(null) : find(id);
		m_draft = (String) m_cache.get("draft" + id);
	}

	public synchronized boolean isFullRefreshDone() {
		return m_fullRefreshDone;
	}

	public synchronized boolean isDataReady() {
		return m_current != null;
	}

	public synchronized int getDisplayMode() {
		return m_displayMode;
	}

	public synchronized Remind getCurrentRemind() {
		return m_current;
	}

	/** Keeps the draft of the remind id (null drops it). */
	public synchronized void saveDraft(int id, String draft) {
		m_cache.put("draft" + id, draft);
	}

	/** What is written in the detail now (JSON of the text, time and targets), or null. */
	public synchronized String getDraft() {
		return m_draft;
	}

	public synchronized void setDraft(String draft) {
		m_draft = draft;
	}

	public synchronized void setWaiting(boolean waiting) {
		m_waiting = waiting;
	}

	public synchronized boolean isWaiting() {
		return m_waiting;
	}

	/** The remind on screen (-1 none): its alarm posts no notice. */
	public synchronized void setShown(int id) {
		m_shown = id;
	}

	public synchronized int getShown() {
		return m_shown;
	}
}
