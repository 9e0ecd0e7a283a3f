package com.zallarix.pushservice.sdk.channel;

/** Settings of the vendor channels. */
public class ChannelConfig {
    /** The reg id a vendor reports before its registration succeeds (an empty one): no device id. */
    public static String ignoredRegId = "";
}
