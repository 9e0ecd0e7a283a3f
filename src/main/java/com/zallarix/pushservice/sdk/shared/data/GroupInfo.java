package com.zallarix.pushservice.sdk.shared.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Membership state of one group. Whole maps of these keyed by id are stored as JSON.
 */
public class GroupInfo {
    public String id;
    public int status;
    public String encryptionKey;

    public static final int STATUS_TO_REMOVE = 0;
    public static final int STATUS_TO_JOIN   = 1;
    public static final int STATUS_TO_QUIT   = 2;
    public static final int STATUS_JOINED    = 4;
    public static final int STATUS_QUITTED   = 5;

    /**
     * Reads "id:status", for example "g1:4" gives id "g1" and status 4; encryptionKey stays null.
     * It throws on a missing colon or a non-numeric status.
     */
    public GroupInfo(String statusString) {
        String[] array = statusString.split(":");
        id = array[0];
        status = Integer.parseInt(array[1]);
    }

    public GroupInfo(String id, int status, String encryptionKey) {
        this.id = id;
        this.status = status;
        this.encryptionKey = encryptionKey;
    }

    @Override
    public String toString() {
        return id + ":" + status + ":" + encryptionKey;
    }

    public static String serialize(Map<String, GroupInfo> groupMap) {
        Gson gson = new Gson();
        return gson.toJson(groupMap);
    }

    public static HashMap<String, GroupInfo> parse(String serializedString) {
        // Null or blank input gives an empty mutable map instead of null.
        if (serializedString == null || serializedString.trim().length() == 0) {
            return new HashMap<String, GroupInfo>();
        }

        Gson gson = new Gson();
        HashMap<String, GroupInfo> result = gson.fromJson(serializedString, new TypeToken<HashMap<String, GroupInfo>>(){}.getType());
        return result;
    }
}
