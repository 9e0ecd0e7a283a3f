/*
 * Receiver for the vendor library built on OpenClientPushMessageReceiver. Notification clicks are
 * only logged. A registration ID is saved with the suffix "_6" through DeviceInfoStore unless it
 * is null or equals ChannelConfig.ignoredRegId.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.DeviceInfoStore;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * VIVO receiver
 */

public class ZallarixVivoMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        String customContentString = upsNotificationMessage.getSkipContent();
        Logger.logWithTag("ZallarixVivoMsgReceiver", "vivo push click message msgId is " + upsNotificationMessage.getMsgId() + " msg content is " + customContentString);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        if (regId == null){
            return;
        }
        // An ID equal to ChannelConfig.ignoredRegId is never saved.
        if(regId.equals(ChannelConfig.ignoredRegId)){
            return;
        }
        Logger.logWithTag("SUFFIX", "getRegisteredDeviceInfo: set VV suffix _6");
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        // For example, regId "r" is stored as device ID "r_6".
        boundApplicationInfo.deviceId = regId + "_6";
        DeviceInfoStore.save(boundApplicationInfo, context);
    }
}
