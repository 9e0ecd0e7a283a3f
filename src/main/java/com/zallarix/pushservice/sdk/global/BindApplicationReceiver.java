/*
 * Binds the package named in the BIND_APPLICATION_PACKAGE_NAME extra through the service's
 * AppRegistry. A missing or empty name is ignored.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norraVik.misc.Logger;

public class BindApplicationReceiver extends BroadcastReceiver {
    ZallarixPushService service;

    public BindApplicationReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageToBind = intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME");
        if (TextUtils.isEmpty(packageToBind)) return;
        // In debug mode, a request for any package other than the service's own is logged and
        // dropped. ZallarixPushService.handleIntent applies the same check to bind requests that
        // arrive by intent.
        if (GlobalFlags.debugMode) {
            if (!packageToBind.equals(service.getPackageName())) {
                Logger.error("bind app fail since current service is in debug mode, cur: " + service.getPackageName() + ", target: " + packageToBind);
                return;
            }
        }
        service.bindingManager.bindApplication(packageToBind);
    }
}
