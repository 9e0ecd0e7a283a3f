package com.norraVik.manager.module;

import com.norraVik.activity.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chat work of the main process: runs chat jobs one after another on its own worker, and
 * knows the main screen once MainActivity has handed itself over.
 */
public class ChatManager {
	private ExecutorService m_worker = newWorker();
	private MainActivity m_mainActivity = null;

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
