package com.zallarix.pushservice.sdk.shared;

import java.util.List;

/** What the push module's receivers share within one process. */
public class SharedState {
    /** The package whose push service runs on this device (SERVICE_START_SIGNAL); null: this one. */
    public static String dyPackage = null;
    /** The services this package declares, read once. */
    public static List<String> serviceNames = null;
}
