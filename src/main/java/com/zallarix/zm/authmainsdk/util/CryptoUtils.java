/*
 * Encrypts text to Base64 and back with DES in CBC mode and PKCS5 padding; encrypt and decrypt
 * both go through run, which builds the cipher and turns any failure into null.
 */
package com.zallarix.zm.authmainsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** DES (CBC) with a key and an 8-character IV, as Base64; null for null or what cannot be read. */
public class CryptoUtils {
	public static String encrypt(String text, String key, String iv) {
		byte[] out = text == null ? null : run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key, iv);
		return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String text, String key, String iv) {
		byte[] out;
		try {
			// Base64.decode throws IllegalArgumentException on malformed Base64; catching it makes
			// that case return null as well.
			out = text == null ? null : run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key, iv);
		} catch (IllegalArgumentException e) {
			out = null;
		}
		return out == null ? null : new String(out, StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] data, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// DESKeySpec needs at least 8 bytes of UTF-8 key and uses the first 8; a DES IV must
			// be exactly 8 bytes, and either failure ends in null.
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
					new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
