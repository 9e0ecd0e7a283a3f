package com.zallarix.pushservice.sdk.global;

/** Settings of the push service, and the wait before its next connection attempt. */
public class GlobalFlags {
    /** Out-test mode (KEY_FLAG_OUT_TEST): no wake lock, and only this package may bind. */
    public static boolean debugMode = false;
    /** Whether zallarix/push/config.txt on external storage may set the servers. */
    public static boolean allowCustomServer = true;
    /** The push server's HTTP address, as config.txt sets it; the MQTT link needs none. */
    public static String apiServer = null;
    /** The push server's MQTT address. */
    public static String mqttServer = "tcp://127.0.0.1:1883";

    private static int retries = 0;

    public static void setServers(String api, String mqtt) {
        apiServer = api;
        mqttServer = mqtt;
    }

    public static synchronized void resetRetry() {
        retries = 0;
    }

    /** The wait before the next connection attempt: 5 s, doubled after each failure, at most 10 min. */
    static synchronized long nextRetryDelay() {
        long delay = Math.min(5000L << Math.min(retries, 7), 600000L);
        retries++;
        return delay;
    }
}
