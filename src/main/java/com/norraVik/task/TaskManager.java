package com.norraVik.task;

import android.content.Context;

import com.norraVik.misc.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of worker threads with a bounded queue of waiting tasks, e.g.
 * new TaskManager(ctx, 1, "CCFGTaskManager", 100): one thread "CCFGTaskManager-1", at most 100
 * tasks waiting. Threads start with the first task. stop() and stopNow() end the threads; a task
 * added after that starts new ones.
 */
public class TaskManager {
	private final Context m_context;
	private final String m_name;
	private final int m_threadCount;
	private final int m_queueSize;
	private final AtomicInteger m_threadNumber = new AtomicInteger(0);
	private ThreadPoolExecutor m_pool;

	public TaskManager(Context context, int threadCount, String name, int queueSize) {
		m_context = context;
		m_name = name;
		m_threadCount = threadCount;
		m_queueSize = queueSize;
		m_pool = newPool();
	}

	private ThreadPoolExecutor newPool() {
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, m_name + "-" + m_threadNumber.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
		return new ThreadPoolExecutor(m_threadCount, m_threadCount, 0L, TimeUnit.MILLISECONDS,
				new ArrayBlockingQueue<Runnable>(m_queueSize), factory);
	}

	/** Starts the worker threads ahead of the first task. */
	public synchronized void start() {
		m_pool.prestartAllCoreThreads();
	}

	/**
	 * Queues a task (a BaseTask or any Runnable) to run on a worker thread, in the order added.
	 * False when the queue is full.
	 */
	public synchronized boolean addTask(Runnable task) {
		if (m_pool.isShutdown()) {
			m_pool = newPool();
		}
		try {
			m_pool.execute(task);
			return true;
		} catch (RejectedExecutionException e) {
			Logger.warn("TaskManager " + m_name + ", queue full, task dropped: " + describe(task));
			return false;
		}
	}

	/** Ends the worker threads once the running and queued tasks are done. */
	public synchronized void stop() {
		m_pool.shutdown();
	}

	/**
	 * Ends the worker threads now: the queued tasks are dropped (the BaseTasks among them
	 * cancelled) and the running ones interrupted.
	 */
	public synchronized void stopNow() {
		for (Runnable r : m_pool.shutdownNow()) {
			if (r instanceof BaseTask) {
				((BaseTask) r).cancel();
			}
		}
	}

	private static String describe(Runnable task) {
		return (task instanceof BaseTask) ? ((BaseTask) task).getName() : String.valueOf(task);
	}
}
