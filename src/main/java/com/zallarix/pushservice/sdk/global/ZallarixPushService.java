/*
 * Long-running service that hosts the push connection. The first start or bind intent loads the
 * server config, then builds the app registry, network manager and side receiver and starts the
 * network manager. Each intent may also bind the package named in BIND_APPLICATION_PACKAGE_NAME.
 * onCreate reads debug mode from shared preferences, and that mode decides whether the wake-lock
 * helper runs and which packages may bind. On destroy the service shuts down its receivers and
 * network and schedules a broadcast two seconds later to invoke itself again.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.log.MqttLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class ZallarixPushService extends Service {

    /**
     * Makes handleIntent build its components once per service lifetime; onDestroy clears it.
     */
    private boolean initialized = false;

    /**
     * These fields are package-private so the receivers in this package can reach them directly.
     * They stay null until the first handleIntent.
     */
    AppRegistry bindingManager = null;
    Set<String> boundPackages = null;

    PushServiceSideReceiver sideReceiver = null;
    NetworkManager networkManager = null;
    private WakeLockHelper wakeLockHelper;
    /**
     * Once stopWithPackage sets this, handleIntent ignores every later intent on this instance.
     */
    private boolean stopped;
    /**
     * Target of the re-invoke broadcast in onDestroy. It stays null until handleIntent initializes
     * or stopWithPackage sets it, and while it is null onDestroy schedules nothing.
     */
    private String packageName;

    public ZallarixPushService() {
        this.packageName = null;
        this.stopped = false;
        this.wakeLockHelper = new WakeLockHelper();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("ZallarixPushService onBind");
        handleIntent(intent);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences("ZALLARIX_PUSH_STORAGE", MODE_MULTI_PROCESS);
        // Debug mode is stored in preferences, so it survives restarts. It is read here before any
        // intent is handled.
        GlobalFlags.debugMode = sp.getBoolean("KEY_FLAG_OUT_TEST", false); // enable out-test mode
        // The helper starts only outside debug mode, but onDestroy stops it in both modes.
        if (!GlobalFlags.debugMode) wakeLockHelper.start(this);
        Logger.log("ZallarixPushService, debug: " + GlobalFlags.debugMode + ", serviceId: " + this.hashCode());
        MqttLogger.setEnabled(sp.getBoolean("KEY_EVENT_MQTT_LOG", false));
        // Paho loads the named logger class, which sends MQTT client logs through MqttLogger as
        // enabled by the preference above.
        LoggerFactory.setLogger(MqttLogger.class.getName());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info("ZallarixPushService onStartCommand");
        handleIntent(intent);
        // STICKY lets the system recreate the service after it is killed. The restart may deliver
        // a null intent, and handleIntent accepts that.
        return START_STICKY;
    }

    public void handleIntent(Intent intent) {
        if (!stopped) {
            if (!initialized) {
                initialized = true;

                // The config is loaded first, so any custom server addresses are in GlobalFlags
                // before the network manager is created and started.
                loadServerConfig();
                boundPackages = new HashSet<>();
                bindingManager = new AppRegistry(this);
                networkManager = new NetworkManager(this);
                packageName = this.getPackageName();

                // The side receiver is registered after both managers exist, because its handlers
                // use bindingManager and networkManager as soon as broadcasts arrive.
                sideReceiver = new PushServiceSideReceiver(this);
                networkManager.start();
            }

            // The intent is null on a sticky restart, and then no bind happens.
            String bindApp = intent == null ? null : intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME");
            if (bindApp != null) {
                if (GlobalFlags.debugMode) {
                    if (!bindApp.equals(this.getPackageName())) {
                        Logger.error("bind app fail since current service is in debug mode, cur: " + this.getPackageName() + ", bindApp: " + bindApp);
                        // Returning here skips only the bind; the initialization above has already
                        // run.
                        return;
                    }
                }
                bindingManager.bindApplication(bindApp);
            }
        }
    }

    /*
    Reads custom API and MQTT server addresses from a file on external storage, if present.
     */
    private void loadServerConfig() {
        // Any failure, including a missing file, is swallowed and leaves GlobalFlags' server
        // settings unchanged.
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zallarix/push/config.txt";
            try (BufferedReader br =
                    new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                // API line
                String api = br.readLine();
                // MQTT line
                String mqtt = br.readLine();
                // The first line is taken as the API address and the second as the MQTT address.
                // Both must be present and allowCustomServer must be set.
                if (api != null && mqtt != null && GlobalFlags.allowCustomServer) {
                    GlobalFlags.setServers(api, mqtt);
                    Logger.warn("Custom Server file detected. Will use this setting: API " + api + " MQTT:" + mqtt);
                    Logger.info("Custom Server file detected. Will use this setting: API " + api + " MQTT:" + mqtt);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy Shutting down service from " + getPackageName());

        // Cleared so that handleIntent would build everything again if this instance got another
        // intent.
        initialized = false;

        if (sideReceiver != null) sideReceiver.shutdown();
        if (networkManager != null) networkManager.stop();

        // For example, stopWithPackage(pkg) sets packageName and then calls stopSelf, so this step
        // schedules the invoke broadcast for pkg.
        if (!TextUtils.isEmpty(packageName)) {
            // Schedule a broadcast that invokes the push service again after it is destroyed.
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // With a fixed request code and FLAG_UPDATE_CURRENT, repeated destroys replace a
            // single pending alarm instead of adding more.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2433, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC_WAKEUP fires at the wall-clock time now plus 2000 ms, waking the device if it is
            // asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);
        }

        wakeLockHelper.stop(this);
        super.onDestroy();
    }

    /**
     * packageName is set before stopSelf so that onDestroy sends the re-invoke to this package.
     * The stopped flag blocks intents that arrive before the destroy.
     */
    public void stopWithPackage(String packageName) {
        Logger.log("Service, stop self.");
        this.packageName = packageName;
        this.stopped = true;
        stopSelf();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // Android 13 and later require runtime receivers to declare whether they are exported.
            // NOT_EXPORTED keeps out other apps' broadcasts, while system broadcasts still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
            }
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            // A failure is logged and null is returned, which callers cannot tell apart from a
            // successful registration with no sticky intent.
            Logger.error("pushService, registerReceiver, error, e: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver r) {
        try {
            // Unregistering a receiver that is not registered throws. Catching it here lets
            // shutdown go on.
            super.unregisterReceiver(r);
        } catch (Throwable e) {
            Logger.error("pushService, unregisterReceiver, error, e: " + e.getMessage());
        }
    }
}
