package com.norraVik.task;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The background service's timer: runs tasks after a delay, or again and again at a fixed
 * period (a heartbeat), on one timer thread. Each scheduled task gives back a ScheduledFuture
 * that cancels it. stop() lets the tasks already due run and drops the later ones; stopNow()
 * also interrupts the one running. A task scheduled after a stop starts a new timer thread.
 */
public class TaskScheduler {
	private ScheduledThreadPoolExecutor m_timer;

	/** The service's timer. */
	public TaskScheduler(CoService service) {
		m_timer = newTimer();
	}

	private static ScheduledThreadPoolExecutor newTimer() {
		ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "TaskScheduler");
				t.setDaemon(true);
				return t;
			}
		});
		// on stop(), delayed and periodic tasks that are not due yet are dropped
		timer.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		timer.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
		timer.setRemoveOnCancelPolicy(true);
		return timer;
	}

	private ScheduledThreadPoolExecutor timer() {
		if (m_timer.isShutdown()) {
			m_timer = newTimer();
		}
		return m_timer;
	}

	/** Runs task once, delayMillis from now. */
	public synchronized ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
		return timer().schedule(guard(task), delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs task every periodMillis, the first time delayMillis from now, until the returned
	 * future is cancelled or the scheduler stops.
	 */
	public synchronized ScheduledFuture<?> scheduleRepeating(Runnable task, long delayMillis, long periodMillis) {
		return timer().scheduleAtFixedRate(guard(task), delayMillis, periodMillis, TimeUnit.MILLISECONDS);
	}

	/** Drops the tasks that are not due yet and ends the timer thread. */
	public synchronized void stop() {
		m_timer.shutdown();
	}

	/** Like stop(), and interrupts the task that is running. */
	public synchronized void stopNow() {
		m_timer.shutdownNow();
	}

	/** A periodic task that throws would never run again: log the failure and go on. */
	private static Runnable guard(final Runnable task) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					Logger.warnException("TaskScheduler, task failed", e);
				}
			}
		};
	}
}
