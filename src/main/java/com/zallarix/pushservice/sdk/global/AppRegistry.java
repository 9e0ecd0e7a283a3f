package com.zallarix.pushservice.sdk.global;

import android.content.SharedPreferences;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.BindSuccessReceiver;
import com.zallarix.pushservice.sdk.DeviceInfoStore;
import com.zallarix.pushservice.sdk.PushMessageHandler;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The applications bound to the push service and the groups joined, kept in the push storage;
 * hands each message of the push server to the applications it is for.
 */
class AppRegistry {
    private static final String KEY_PACKAGES = "BOUND_PACKAGES";
    private static final String KEY_GROUPS = "GROUPS";

    private final ZallarixPushService service;
    private final SharedPreferences storage;
    final HashMap<String, GroupInfo> groups;

    AppRegistry(ZallarixPushService service) {
        this.service = service;
        storage = DeviceInfoStore.storage(service);
        service.boundPackages.addAll(storage.getStringSet(KEY_PACKAGES, new HashSet<String>()));
        groups = GroupInfo.parse(storage.getString(KEY_GROUPS, null));
    }

    /** Binds an application and tells it the device id the push server reaches it by. */
    void bindApplication(String packageName) {
        service.boundPackages.add(packageName);
        storage.edit().putStringSet(KEY_PACKAGES, new HashSet<String>(service.boundPackages)).apply();
        BindSuccessReceiver.send(service, packageName, DeviceInfoStore.load(service).deviceId);
    }

    /** Marks the groups not joined to be joined; true if there was any. */
    boolean joinGroups(String[] ids) {
        return mark(ids, true);
    }

    /** Marks the groups joined to be quit; true if there was any. */
    boolean quitGroups(String[] ids) {
        return mark(ids, false);
    }

    private boolean mark(String[] ids, boolean join) {
        boolean changed = false;
        for (String id : ids) {
            GroupInfo group = groups.get(id);
            boolean member = group != null && (group.status == GroupInfo.STATUS_JOINED || group.status == GroupInfo.STATUS_TO_JOIN);
            if (member != join) {
                groups.put(id, new GroupInfo(id, join ? GroupInfo.STATUS_TO_JOIN : GroupInfo.STATUS_TO_QUIT,
                        group == null ? null : group.encryptionKey));
                changed = true;
            }
        }
        if (changed) {
            saveGroups();
        }
        return changed;
    }

    void saveGroups() {
        storage.edit().putString(KEY_GROUPS, GroupInfo.serialize(groups)).apply();
    }

    /** Hands a message of the push server to the application it names, or to every bound one. */
    void deliver(String json) {
        PushMessage message;
        try {
            message = PushMessage.parse(json);
        } catch (JSONException e) {
            Logger.warn("Push message dropped, not JSON: " + json);
            return;
        }
        for (String packageName : service.boundPackages) {
            if (message.packageName == null || message.packageName.equals(packageName)) {
                PushMessageHandler.send(service, packageName, json);
            }
        }
    }
}
