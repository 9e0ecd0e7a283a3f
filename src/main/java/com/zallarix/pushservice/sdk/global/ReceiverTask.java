/*
 * Starts the push service class in a chosen package, passing on the invoking intent's extras, then
 * makes sure a periodic job is pending. A refused start is only logged, so the job is still
 * scheduled.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.global.jobcheduler.JobSchedulerService;
import com.zallarix.pushservice.sdk.shared.SharedState;

/**
 * Starts the push service (of the package SharedState.dyPackage names, else this one) with what
 * the invoking intent carries, and schedules the job that keeps it running.
 */
class ReceiverTask implements Runnable {
    /**
     * A fixed job id, checked with getPendingJob below, so repeated runs keep one job instead of
     * adding another.
     */
    private static final int KEEP_ALIVE_JOB = 2433;

    private final Context context;
    private final Intent intent;

    ReceiverTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        // When another receiver in the process has set SharedState.dyPackage, the start goes to
        // that package's service class of the same name.
        String packageName = SharedState.dyPackage != null ? SharedState.dyPackage : context.getPackageName();
        Intent start = new Intent();
        start.setComponent(new ComponentName(packageName, ZallarixPushService.class.getName()));
        if (intent.getExtras() != null) {
            start.putExtras(intent.getExtras());
        }
        try {
            // startService can throw an IllegalStateException when a background start is refused;
            // catching it keeps the scheduling below reachable.
            context.startService(start);
        } catch (RuntimeException e) {
            Logger.warn("Push service not started: " + e);
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The period is in milliseconds: 15 * 60 * 1000 = 900000, one run every 15 minutes.
        if (scheduler.getPendingJob(KEEP_ALIVE_JOB) == null) {
            scheduler.schedule(new JobInfo.Builder(KEEP_ALIVE_JOB, new ComponentName(context, JobSchedulerService.class))
                    .setPeriodic(15 * 60 * 1000L).build());
        }
    }
}
