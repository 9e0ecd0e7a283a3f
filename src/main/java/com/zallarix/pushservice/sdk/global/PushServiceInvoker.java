/*
 * Entry broadcast receiver for the package. A start-signal broadcast only records its DY_PACKAGE
 * extra in SharedState. Every other broadcast is queued as a ReceiverTask and then starts each
 * service of this package whose manifest meta-data sets attach_component to true. The service
 * names are read from the package manifest once per process and cached in
 * SharedState.serviceNames.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.shared.SharedState;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushServiceInvoker extends BroadcastReceiver {

    /**
     * With one core thread, one maximum thread and an unbounded queue, ReceiverTasks run one at a
     * time in the order they arrive. The executor is static, so all instances share it.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logWithTag("PushServiceInvoker", "onReceive:" + intent.getAction());

        if ("com.zallarix.pushservice.sdk.action.SERVICE_START_SIGNAL".equals(intent.getAction())) {
            SharedState.dyPackage = intent.getStringExtra("DY_PACKAGE");
        } else {
            executor.execute(new ReceiverTask(context, intent));
            // Runs on the broadcast thread right after the task is queued, so it does not wait for
            // the task to finish.
            attachServers(context);
        }
    }

    private void attachServers(Context context) {
        // An empty list also counts as loaded, so a lookup that failed is not repeated later in
        // the process.
        if (SharedState.serviceNames == null) {
            loadServiceNames(context);
        }

        try {
            for (String serviceName : SharedState.serviceNames) {
                ComponentName componentName = new ComponentName(context, serviceName);
                ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA);

                if (serviceInfo.metaData != null && serviceInfo.metaData.containsKey("attach_component") && serviceInfo.metaData.getBoolean("attach_component")) {
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    context.startService(intent);
                    Logger.log("Start server " + serviceName);
                }
            }
        } catch (Exception e) {
            // One exception ends the whole loop, so services after the failing one are not started
            // on this broadcast.
            Logger.warn(e.getMessage());
        }
    }

    private void loadServiceNames(Context context) {
        // The list is assigned before the lookup, so a failed lookup still leaves a non-null,
        // empty list for attachServers to iterate.
        SharedState.serviceNames = new ArrayList<>();

        try {
            ServiceInfo[] si = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;

            if (si != null) {
                for (ComponentInfo item : si) {
                    SharedState.serviceNames.add(item.name);
                }
            }
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
    }
}
