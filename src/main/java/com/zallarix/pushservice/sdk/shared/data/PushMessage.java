package com.zallarix.pushservice.sdk.shared.data;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * One message of the push server, a JSON object {"id", "package", "isCustom", "payload", "title",
 * "content", "intent", "url", "extras": {...}}. A custom message hands its payload to the
 * application as it is; a common one is shown as a notice (title, content) whose tap opens the
 * activity named by intent, else the url, else the application, with the extras.
 */
public class PushMessage {
    public String id;
    /** The application it is for; null for every application bound on the device. */
    public String packageName;
    public boolean isCustom;
    public byte[] payload;
    public CommonContentMessage commonContentMessage = new CommonContentMessage();
    /** The message as it came, handed on as it is between the push service and the applications. */
    public String json;
    private JSONObject extras;

    public static class CommonContentMessage {
        public String title;
        public String content;
        public String intent;
        public String url;
    }

    public static PushMessage parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        PushMessage message = new PushMessage();
        message.json = json;
        message.id = object.isNull("id") ? null : object.optString("id");
        message.packageName = object.isNull("package") ? null : object.optString("package");
        message.isCustom = object.optBoolean("isCustom");
        message.payload = object.optString("payload").getBytes(StandardCharsets.UTF_8);
        message.commonContentMessage.title = object.optString("title");
        message.commonContentMessage.content = object.optString("content");
        message.commonContentMessage.intent = object.optString("intent");
        message.commonContentMessage.url = object.optString("url");
        message.extras = object.optJSONObject("extras");
        return message;
    }

    /** The extras: true and false as booleans, whole numbers as ints, the rest as text. */
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        if (extras == null) {
            return bundle;
        }
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.opt(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
