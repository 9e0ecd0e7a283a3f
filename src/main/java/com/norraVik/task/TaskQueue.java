package com.norraVik.task;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue of the background service's tasks run one after another on a single worker thread, in
 * the order they are added; the queue has no limit. The thread starts with the first task and
 * ends on stop() or stopNow(); a task added after that starts a new one.
 */
public class TaskQueue {
	private static final AtomicInteger s_queueNumber = new AtomicInteger(0);

	private final String m_name;
	private ThreadPoolExecutor m_worker;

	/** One queue of the service (its heartbeat and keep-alive queues). */
	public TaskQueue(CoService service) {
		m_name = "TaskQueue-" + s_queueNumber.incrementAndGet();
		m_worker = newWorker();
	}

	private ThreadPoolExecutor newWorker() {
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, m_name);
				t.setDaemon(true);
				return t;
			}
		};
		return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), factory);
	}

	/** Adds a task (a BaseTask or any Runnable) at the end of the queue. */
	public synchronized void addTask(Runnable task) {
		if (m_worker.isShutdown()) {
			m_worker = newWorker();
		}
		m_worker.execute(task);
	}

	/** Ends the worker thread once the running and waiting tasks are done. */
	public synchronized void stop() {
		m_worker.shutdown();
	}

	/** Ends the worker thread now: waiting tasks are dropped, the running one interrupted. */
	public synchronized void stopNow() {
		ExecutorService worker = m_worker;
		int dropped = 0;
		for (Runnable r : worker.shutdownNow()) {
			if (r instanceof BaseTask) {
				((BaseTask) r).cancel();
			}
			dropped++;
		}
		if (dropped > 0) {
			Logger.debug(m_name + " stopped, " + dropped + " waiting tasks dropped");
		}
	}
}
