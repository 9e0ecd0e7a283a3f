/*
 * Keeps one MqttAsyncClient at a time. start and retry call connect, which replaces any old
 * client; the connect result either subscribes the topics or sets a retry alarm with the growing
 * delay of GlobalFlags. Paho's callbacks come on its own threads and are posted to the main
 * handler, so started, connecting and client change only on the main thread as long as start,
 * stop, retry and syncGroups are called there too. Group statuses in the service's bindingManager
 * move from TO_JOIN or TO_QUIT to JOINED or QUITTED only after the broker confirms.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.DeviceInfoStore;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The push service's MQTT link to the push server (GlobalFlags.mqttServer), as the device id in a
 * lasting session: the device's topic "push/<device id>" and each joined group's "group/<id>".
 * A failed or lost link is tried again on an alarm (RETRY_NETWORK), at once on a connectivity
 * change or the screen coming on; the keep-alive pings are alarms too (ACTION_PING_WAKE, handled
 * by AlarmReceiver). What comes is handled on the main thread.
 */
class NetworkManager implements MqttCallback {
    static final String ACTION_RETRY = "com.zallarix.pushservice.sdk.action.RETRY_NETWORK";
    static final String ACTION_PING = "com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE";
    /**
     * Keep-alive in seconds, as MqttConnectOptions takes it.
     */
    private static final int KEEP_ALIVE = 60;

    private final ZallarixPushService service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client = null;
    /**
     * started gates every retry; connecting marks an attempt in flight, so retry does not start a
     * second one.
     */
    private boolean started = false;
    private boolean connecting = false;

    NetworkManager(ZallarixPushService service) {
        this.service = service;
    }

    void start() {
        started = true;
        connect();
    }

    void stop() {
        started = false;
        // The pending retry alarm is cancelled so none fires after stop.
        alarm(ACTION_RETRY, -1);
        if (client != null) {
            try {
                // Zero quiesce and disconnect timeouts, and no DISCONNECT packet sent; close then
                // releases the client.
                client.disconnectForcibly(0, 0, false);
            } catch (MqttException e) {
                // not connected
            }
            close();
        }
    }

    /** Connects now unless connected or connecting. */
    void retry() {
        // A client that exists but is neither connected nor connecting means the last attempt
        // failed or the link dropped, so a new one is made.
        if (started && !connecting && (client == null || !client.isConnected())) {
            connect();
        }
    }

    /** Subscribes the groups to join and unsubscribes those to quit; offline, the next link does. */
    void syncGroups() {
        if (client == null || !client.isConnected()) {
            return;
        }
        for (final GroupInfo group : new ArrayList<GroupInfo>(service.bindingManager.groups.values())) {
            final boolean join = group.status == GroupInfo.STATUS_TO_JOIN;
            // Groups already JOINED or QUITTED need no broker call.
            if (!join && group.status != GroupInfo.STATUS_TO_QUIT) {
                continue;
            }
            IMqttActionListener done = new Listener() {
                @Override
                void onDone(Throwable failure) {
                    // The identity check skips the update if mark replaced this group's entry
                    // meanwhile, e.g. a quit asked while its join was in flight; the newer entry
                    // stays pending for the next sync.
                    if (failure == null && service.bindingManager.groups.get(group.id) == group) {
                        group.status = join ? GroupInfo.STATUS_JOINED : GroupInfo.STATUS_QUITTED;
                        service.bindingManager.saveGroups();
                    }
                }
            };
            try {
                if (join) {
                    client.subscribe("group/" + group.id, 1, null, done);
                } else {
                    client.unsubscribe("group/" + group.id, null, done);
                }
            } catch (MqttException e) {
                // The status stays pending, so the next syncGroups, e.g. after a reconnect, tries
                // it again.
                Logger.warn("Push group " + group.id + " not synced: " + e);
            }
        }
    }

    private void connect() {
        connecting = true;
        // The old client is closed and set to null first, so late results from it fail the check
        // in onDone.
        close();
        try {
            // The device id is the MQTT client id, by which the broker finds the lasting session.
            client = new MqttAsyncClient(GlobalFlags.mqttServer, DeviceInfoStore.load(service).deviceId,
                    new MemoryPersistence(), new PingSender());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            // With clean session off, the broker keeps this client id's subscriptions and queued
            // QoS 1 messages while it is offline.
            options.setCleanSession(false);
            options.setKeepAliveInterval(KEEP_ALIVE);
            // Captured so onDone can tell whether this attempt is still current: after stop or a
            // newer connect, client is null or another instance, and the stale result is ignored,
            // leaving connecting as the newer attempt set it.
            final MqttAsyncClient connectingClient = client;
            client.connect(options, null, new Listener() {
                @Override
                void onDone(Throwable failure) {
                    if (client != connectingClient) {
                        return;
                    }
                    connecting = false;
                    if (failure == null) {
                        onConnected();
                    } else {
                        scheduleRetry(failure);
                    }
                }
            });
        } catch (MqttException e) {
            // A synchronous failure counts as a failed attempt and schedules the same retry.
            connecting = false;
            scheduleRetry(e);
        }
    }

    private void onConnected() {
        Logger.log("Push service connected to " + GlobalFlags.mqttServer);
        // Success resets the backoff, so the next loss waits 5000 ms again, and cancels a retry
        // alarm still pending.
        GlobalFlags.resetRetry();
        alarm(ACTION_RETRY, -1);
        try {
            // A failure here is only logged; nothing subscribes again until the next connection.
            client.subscribe("push/" + DeviceInfoStore.load(service).deviceId, 1);
        } catch (MqttException e) {
            Logger.warn("Push device topic not subscribed: " + e);
        }
        // Runs after every connect, so group changes made while offline go out now.
        syncGroups();
    }

    private void scheduleRetry(Throwable cause) {
        // After stop, failures schedule nothing. For example, on the third failure in a row
        // retries is 2, so the wait is 5000 << 2 = 20000 ms.
        if (started) {
            long delay = GlobalFlags.nextRetryDelay();
            Logger.log("Push link down (" + cause + "), retry in " + delay + " ms");
            alarm(ACTION_RETRY, delay);
        }
    }

    private void close() {
        if (client != null) {
            try {
                client.close();
            } catch (MqttException e) {
                Logger.warn("Push client not closed: " + e);
            }
            client = null;
        }
    }

    /** Sets the alarm broadcasting action after delay ms; a negative delay cancels it. */
    private void alarm(String action, long delay) {
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // The package keeps the broadcast in this application. The pending intent differs only by
        // action, with request code 0, so each action has one alarm and setting it again replaces
        // the earlier one.
        Intent intent = new Intent(action).setPackage(service.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (delay < 0) {
            alarmManager.cancel(pendingIntent);
        } else {
            // ELAPSED_REALTIME_WAKEUP wakes the device, so pings and retries still run while it
            // sleeps; the system may defer an alarm set this way.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingIntent);
        }
    }

    @Override
    public void connectionLost(final Throwable cause) {
        // Posting keeps scheduleRetry on the main thread; connecting stays false, so a retry call
        // may connect before the alarm.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scheduleRetry(cause);
            }
        });
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload is decoded as UTF-8 on Paho's thread, before posting.
        final String json = new String(message.getPayload(), StandardCharsets.UTF_8);
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.bindingManager.deliver(json);
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /** Paho's keep-alive pings, on alarms that AlarmReceiver answers. */
    private class PingSender implements MqttPingSender {
        private ClientComms comms = null;

        @Override
        public void init(ClientComms comms) {
            // Paho calls init before start; each new client registers with the service's side
            // receiver an AlarmReceiver bound to its own ClientComms.
            this.comms = comms;
            service.sideReceiver.setAlarmReceiver(new AlarmReceiver(service, comms));
        }

        @Override
        public void start() {
            // The first ping alarm is one keep-alive period out; Paho calls schedule for each one
            // after.
            schedule(comms.getKeepAlive());
        }

        @Override
        public void stop() {
            alarm(ACTION_PING, -1);
        }

        @Override
        public void schedule(long delayInMilliseconds) {
            alarm(ACTION_PING, delayInMilliseconds);
        }
    }

    /** An MQTT action's end, handled on the main thread; failure is null on success. */
    private abstract class Listener implements IMqttActionListener {
        abstract void onDone(Throwable failure);

        @Override
        public void onSuccess(IMqttToken token) {
            // Both outcomes are posted, so onDone always runs on the main thread.
            post(null);
        }

        @Override
        public void onFailure(IMqttToken token, Throwable failure) {
            post(failure);
        }

        private void post(final Throwable failure) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDone(failure);
                }
            });
        }
    }
}
