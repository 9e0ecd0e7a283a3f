package com.zallarix.pushservice.sdk.shared.data;

/**
 * What an application learns when the push module binds it: the device id under which the push
 * server reaches it (a vendor channel's id ends in its suffix, e.g. "_2").
 */
public class BoundApplicationInfo {
    public String deviceId;
}
