package com.norraVik.task;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of worker threads with a bounded queue of waiting tasks, e.g.
 * new TaskManager(ctx, 1, "CCFGTaskManager", 100): one thread "CCFGTaskManager-1", at most 100
 * tasks waiting. Threads start with the first task.
 */
public class TaskManager {
	private final Context m_context;
	private final String m_name;
	private final ThreadPoolExecutor m_pool;

	public TaskManager(Context context, int threadCount, String name, int queueSize) {
		m_context = context;
		m_name = name;
		final AtomicInteger count = new AtomicInteger(0);
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, m_name + "-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
		m_pool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
				new ArrayBlockingQueue<Runnable>(queueSize), factory);
	}

	/** Starts the worker threads ahead of the first task. */
	public void start() {
		m_pool.prestartAllCoreThreads();
	}
}
