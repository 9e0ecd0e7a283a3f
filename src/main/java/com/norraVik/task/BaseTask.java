package com.norraVik.task;

import com.norraVik.misc.Logger;

/**
 * A unit of work for a TaskManager or TaskQueue, with a name for the log. A task can be cancelled
 * before or while it runs: a cancelled task that has not started does nothing, and a running one
 * checks isStopped() between its steps. An exception thrown by the work is logged, so one
 * faulty task does not end the worker thread.
 */
public abstract class BaseTask implements Runnable {
	private final String m_name;
	private volatile boolean m_cancelled = false;

	protected BaseTask(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void cancel() {
		m_cancelled = true;
	}

	public boolean isCancelled() {
		return m_cancelled;
	}

	/** For the running task: true once it is cancelled or its worker thread is interrupted. */
	public boolean isStopped() {
		return m_cancelled || Thread.currentThread().isInterrupted();
	}

	@Override
	public final void run() {
		if (isCancelled()) {
			Logger.debug("Task " + m_name + " cancelled before it started");
			return;
		}
		try {
			execute();
		} catch (Exception e) {
			Logger.warnException("Task " + m_name + " failed", e);
		}
	}

	/** The work of the task, on a worker thread. */
	protected abstract void execute() throws Exception;
}
