package com.zallarix.pushservice.sdk.global.jobcheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.global.ZallarixPushService;

/**
 * Keeps ZallarixPushService running by binding to it for as long as a scheduled job is active.
 */
public class JobSchedulerService extends JobService {
       ServiceConnection serviceConnection = null;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Logger.log("JobSchedulerService onStartCommand");

            return START_STICKY;
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            Logger.log("JobSchedulerService onStartJob");

            // Start and stop both lock this service, so the connection field never changes halfway
            // through the other.
            synchronized (this) {
                // The callbacks are empty because the bind is only there to create and hold the
                // service, not to talk to it.
                serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {}
                    @Override
                    public void onServiceDisconnected(ComponentName name) {}
                };

                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(getPackageName(), ZallarixPushService.class.getName()));
                startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                Logger.log("JobSchedulerService bindService");

                try {
                    // BIND_AUTO_CREATE creates ZallarixPushService if it is not running. Any bind
                    // failure is logged and ignored.
                    bindService(startIntent, serviceConnection, BIND_AUTO_CREATE);
                }catch (Throwable exp) {
                    Logger.log("JobSchedulerService bindService error " + exp.toString());
                }
            }

            // Returning true reports the job as still running, so the binding holds until
            // onStopJob.
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            Logger.log("JobSchedulerService onStopJob");

            synchronized (this) {
                if (serviceConnection != null) {
                    Logger.log("JobSchedulerService unbindService");

                    try {
                        unbindService(serviceConnection);
                    }catch (Throwable exp) {
                        Logger.log("JobSchedulerService unbindService error " + exp.toString());
                    }
                    // Cleared so that a later stop with no new start does not unbind twice.
                    serviceConnection = null;
                }
            }

            // Returning false asks the scheduler not to reschedule this job after a stop.
            return false;
        }
    }
