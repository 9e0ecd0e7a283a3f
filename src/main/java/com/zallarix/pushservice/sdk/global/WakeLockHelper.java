package com.zallarix.pushservice.sdk.global;

import android.content.Context;
import android.os.PowerManager;

/** Holds a partial wake lock while the push service runs, so its link lives with the screen off. */
class WakeLockHelper {
    private PowerManager.WakeLock wakeLock = null;

    void start(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.zallarix.pushservice.sdk:service");
            wakeLock.acquire();
        }
    }

    void stop(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
