package com.norraVik.misc;

import java.io.File;

/**
 * The .dya and .mdya voice files are hidden data: no decoder is written for them. Both calls
 * answer as a failed decryption does (null), and the player then plays nothing.
 */
public class AudioDecryptor {
	public static File decryptDya(String path, File cacheDir, String key) {
		Logger.warn("AudioDecryptor: .dya is hidden data, not decoded: " + path);
		return null;
	}

	public static File decryptMdya(String path, File cacheDir) {
		Logger.warn("AudioDecryptor: .mdya is hidden data, not decoded: " + path);
		return null;
	}
}
