package com.zallarix.pushservice.sdk.log;

import com.norraVik.misc.Logger;

import org.eclipse.paho.client.mqttv3.logging.JSR47Logger;

/**
 * The MQTT client's log (Paho's LoggerFactory), written to the program's log while it is enabled
 * (the push storage's KEY_EVENT_MQTT_LOG).
 */
public class MqttLogger extends JSR47Logger {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    @Override
    public void log(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        if (enabled) {
            Logger.logWithTag("MQTT", sourceClass + "." + sourceMethod + ": " + formatMessage(msg, inserts));
        }
    }

    @Override
    public void trace(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(level, sourceClass, sourceMethod, msg, inserts, thrown);
    }
}
