package com.zallarix.pushservice.sdk.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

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
}
