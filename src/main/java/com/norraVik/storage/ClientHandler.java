package com.norraVik.storage;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The background service's worker for file work done for its clients (saving caches and the
 * like): one thread that runs posted jobs in order, off the service's main thread. close lets the
 * queued jobs finish, waiting at most CLOSE_WAIT_MILLIS.
 */
public class ClientHandler {
	/** How long close waits for the queued jobs. */
	public static final long CLOSE_WAIT_MILLIS = 3000;

	private final ExecutorService m_executor;

	public ClientHandler(CoService service) {
		m_executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ClientHandler");
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** Runs job on the worker thread after the jobs posted before it. False once closed. */
	public boolean post(final Runnable job) {
		try {
			m_executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						job.run();
					} catch (RuntimeException e) {
						Logger.error("ClientHandler, job failed: " + e);
					}
				}
			});
			return true;
		} catch (RejectedExecutionException e) {
			Logger.warn("ClientHandler, closed, job not run");
			return false;
		}
	}

	/** Takes no more jobs and waits for the queued ones. */
	public void close() {
		m_executor.shutdown();
		try {
			if (!m_executor.awaitTermination(CLOSE_WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
				Logger.warn("ClientHandler, jobs still running at close");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
