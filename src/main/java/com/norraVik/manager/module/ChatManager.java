package com.norraVik.manager.module;

import com.norraVik.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chat work of the main process: runs chat jobs one after another on its own worker, and
 * knows the main screen once MainActivity has handed itself over. It keeps what the chat screens
 * hand each other: the merged messages loaded (by address) and the messages picked as a report's
 * evidence.
 */
public class ChatManager {
	private ExecutorService m_worker = newWorker();
	private MainActivity m_mainActivity = null;
	private final Map<String, String> m_cache = new HashMap<String, String>();
	private ArrayList<String> m_evidence = new ArrayList<String>();

	public synchronized String getCached(String url) {
		return m_cache.get(url);
	}

	public synchronized void putCached(String url, String content) {
		m_cache.put(url, content);
	}

	public synchronized void clearCache() {
		m_cache.clear();
	}

	/** The ids of the messages picked as evidence, in the order picked. */
	public synchronized ArrayList<String> getEvidence() {
		return new ArrayList<String>(m_evidence);
	}

	public synchronized void setEvidence(List<String> ids) {
		m_evidence = new ArrayList<String>(ids);
	}

	private static ExecutorService newWorker() {
		return Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "ChatManager");
			t.setDaemon(true);
			return t;
		});
	}

	/**
	 * Interrupts the running chat job and drops the queued ones. A fresh worker takes their
	 * place, so the next account can use the manager again.
	 */
	public synchronized void stopTasks() {
		m_worker.shutdownNow();
		m_worker = newWorker();
	}

	public void setMainActivity(MainActivity activity) {
		m_mainActivity = activity;
	}

	public MainActivity getMainActivity() {
		return m_mainActivity;
	}
}
