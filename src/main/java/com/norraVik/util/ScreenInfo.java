package com.norraVik.util;

/**
 * Screen size in pixels, filled by UiManager when the app starts. maxWidth is the widest an
 * image is shown (the screen width); 0 until filled.
 */
public class ScreenInfo {
	public static float maxWidth = 0;
	public static int screenHeight = 0;
}
