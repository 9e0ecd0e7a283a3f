/*
 * Keeps the device awake while an MQTT keep-alive check runs. Each ping-wake broadcast takes a
 * partial wake lock and asks the client comms layer to check for activity. Whichever callback
 * reports the outcome then releases the lock, or it is released at once when no token comes back.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import com.norraVik.misc.Logger;

public class AlarmReceiver extends BroadcastReceiver {
    private ZallarixPushService service;
    private ClientComms comms;
    private PowerManager.WakeLock wakeLock;
    private int wakeLockCount = 0;

    public AlarmReceiver(ZallarixPushService service, ClientComms comms) {
        this.service = service;
        this.comms = comms;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is created on the first broadcast and reused afterwards, so all heartbeats
        // share one lock object.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager)service.getSystemService(Context.POWER_SERVICE);
            String wakeLockTag = "com.zallarix.pushservice.sdk.global.WAKE_LOCK";
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            // Without reference counting, one release() frees the lock however many times
            // acquire() ran. wakeLockCount is therefore only a net balance for the log.
            wakeLock.setReferenceCounted(false);
        }

        wakeLockCount++;
        wakeLock.acquire();

        Logger.log("Sending HeartBeat.");

        IMqttToken token = comms.checkForActivity(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {
                releaseWakeLock();
                Logger.log("Heartbeat sent and received.");
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                releaseWakeLock();
                Logger.log("Heartbeat sent but failed.");
            }

            public void onNotExecuted(IMqttToken token) {
                releaseWakeLock();
                Logger.log("Heartbeat intended to be sent but scheduled send time hasn't come.");
            }
        });
        // No ping was sent (not due, or not connected), so no callback will release the lock.
        if (token == null) {
            releaseWakeLock();
        }
    }

    /**
     * The counter is decremented on every call, whether or not the lock is still held. The isHeld
     * check lets a callback and cancelHeartbeat both call this without releasing twice.
     */
    private void releaseWakeLock() {
        -- wakeLockCount;
        Logger.log("Net wakelock count:" + wakeLockCount);
        // might be called by two entrances.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    /**
     * Called from PushServiceSideReceiver.shutdown, so a lock taken for an unfinished heartbeat is
     * not left held once the receivers are removed.
     */
    public void cancelHeartbeat() {
        releaseWakeLock();
    }
}
