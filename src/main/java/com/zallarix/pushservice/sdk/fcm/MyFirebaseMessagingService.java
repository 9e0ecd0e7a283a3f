package com.zallarix.pushservice.sdk.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallarix.pushservice.sdk.PushMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * FCM messaging service of the push SDK.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Keys of the message data.
     */
    public static String CONTENT_KEY = "content";
    public static String TITLE_KEY = "title";
    public static String BODY_KEY = "body";
    public static String IS_CUSTOM = "isCustom";

    private final boolean pending;

    public MyFirebaseMessagingService() {
        pending = false;
    }

    /**
     * A data message is a push message of this application: a custom one (IS_CUSTOM) carries its
     * payload in CONTENT_KEY, a common one its notice's TITLE_KEY and BODY_KEY.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        boolean custom = Boolean.parseBoolean(data.get(IS_CUSTOM));
        JSONObject message = new JSONObject();
        try {
            message.put("isCustom", custom);
            message.put("payload", data.get(CONTENT_KEY));
            message.put("title", data.get(TITLE_KEY));
            message.put("content", data.get(BODY_KEY));
        } catch (JSONException e) {
            return;
        }
        PushMessageHandler.send(this, getPackageName(), message.toString());
    }
}
