/*
 * Removes the group ids in the QUIT_GROUP_IDS extra from the app registry and asks the network
 * manager to sync groups only when quitGroups returns true. A missing extra is ignored.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuitGroupReceiver extends BroadcastReceiver {
    private final ZallarixPushService service;

    public QuitGroupReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] listToQuit = intent.getStringArrayExtra("QUIT_GROUP_IDS");
        if (listToQuit == null) {
            return;
        }
        // Uses the same sync call as JoinGroupReceiver, so joins and quits reach the server the
        // same way.
        if (service.bindingManager.quitGroups(listToQuit)) {
            service.networkManager.syncGroups();
        }
    }
}
