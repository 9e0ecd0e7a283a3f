package com.zallarix.sdk;

/** The voice SDK's version, written into the engine's log. */
public class VersionInfo {
	public static final String VERSION = "1.0";
}
