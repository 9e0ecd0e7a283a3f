package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;

import java.util.UUID;

/**
 * The device id under which the push server reaches this device, kept in the push storage: the
 * push service's own, made once, or the one a vendor channel registered (with its suffix).
 */
public class DeviceInfoStore {
    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    public static SharedPreferences storage(Context context) {
        return context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
    }

    /** Keeps the id a vendor channel registered and tells this application it is bound by it. */
    public static void save(BoundApplicationInfo info, Context context) {
        storage(context).edit().putString(KEY_DEVICE_ID, info.deviceId).apply();
        BindSuccessReceiver.send(context, context.getPackageName(), info.deviceId);
    }

    public static BoundApplicationInfo load(Context context) {
        SharedPreferences storage = storage(context);
        BoundApplicationInfo info = new BoundApplicationInfo();
        info.deviceId = storage.getString(KEY_DEVICE_ID, null);
        if (info.deviceId == null) {
            info.deviceId = UUID.randomUUID().toString().replace("-", "");
            storage.edit().putString(KEY_DEVICE_ID, info.deviceId).apply();
        }
        return info;
    }
}
