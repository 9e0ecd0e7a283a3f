/*
 * Adds the group ids in the JOIN_GROUP_IDS extra to the app registry and asks the network manager
 * to sync groups only when joinGroups returns true. A broadcast without the extra is ignored.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norraVik.misc.Logger;

public class JoinGroupReceiver extends BroadcastReceiver {
    private ZallarixPushService service;

    public JoinGroupReceiver (ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] listToJoin = intent.getStringArrayExtra("JOIN_GROUP_IDS");
        if (listToJoin == null) {
            return;
        }
        Logger.log("New joinGroup request from Application received: " + listToJoin.toString());
        // When joinGroups returns false, no sync request is made.
        if (service.bindingManager.joinGroups(listToJoin)) {
            service.networkManager.syncGroups();
        }
    }
}
