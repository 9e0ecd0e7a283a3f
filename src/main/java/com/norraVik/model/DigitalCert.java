package com.norraVik.model;

import com.norraVik.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The digital certificate of an account on this device: a secret made on the device when the
 * user installs the certificate, kept in the settings store (value "DIGITAL_CERT_" + account), with
 * a serial derived from it and the time it was installed. Where the account's sign-in is to be
 * verified (e.g. another device) a QR code shows a certificate request,
 * "implayer-cert://verify?account=A&amp;challenge=C"; the device that holds the certificate answers it
 * with a 6-digit verification code computed from its secret and the challenge (answer()).
 */
public class DigitalCert {
	public static final String CONFIG_PREFIX = "DIGITAL_CERT_";
	public static final String REQUEST_SCHEME = "implayer-cert";
	public static final String REQUEST_HOST = "verify";

	private static final int SECRET_BYTES = 20;
	private static final int CODE_DIGITS = 6;

	private final String m_account;
	private final String m_serial;
	private final byte[] m_secret;
	private final long m_installedAt;

	/** A certificate request read from a QR code: the account it is for and the challenge. */
	public static final class Request {
		public final String account;
		public final String challenge;

		Request(String account, String challenge) {
			this.account = account;
			this.challenge = challenge;
		}
	}

	private DigitalCert(String account, byte[] secret, long installedAt) {
		m_account = account;
		m_secret = secret;
		m_serial = serialOf(secret);
		m_installedAt = installedAt;
	}

	/** The certificate of account on this device, or null when none is installed. */
	public static DigitalCert load(AppConfig config, String account) {
		String value = config.getStringValue(CONFIG_PREFIX + account);
		if (value == null) {
			return null;
		}
		int bar = value.indexOf('|');
		if (bar <= 0) {
			return null;
		}
		try {
			byte[] secret = fromHex(value.substring(0, bar));
			long installedAt = Long.parseLong(value.substring(bar + 1));
			return (secret.length == SECRET_BYTES) ? new DigitalCert(account, secret, installedAt) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Installs a new certificate of account on this device (one installed before is replaced);
	 * null when the settings store cannot be written.
	 */
	public static DigitalCert install(AppConfig config, String account, long now) {
		byte[] secret = new byte[SECRET_BYTES];
		new SecureRandom().nextBytes(secret);
		if (!config.setStringValue(CONFIG_PREFIX + account, toHex(secret) + "|" + now)) {
			return null;
		}
		return new DigitalCert(account, secret, now);
	}

	/** Removes the certificate of account from this device; false when the store cannot be written. */
	public static boolean remove(AppConfig config, String account) {
		return config.setStringValue(CONFIG_PREFIX + account, null);
	}

	public String getAccount() {
		return m_account;
	}

	/** The serial shown to the user, e.g. "3F2A-9C01-77D4-E5B8". */
	public String getSerial() {
		return m_serial;
	}

	public long getInstalledAt() {
		return m_installedAt;
	}

	/** The verification code for a request's challenge: CODE_DIGITS digits. */
	public String answer(String challenge) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(m_secret, "HmacSHA256"));
			byte[] h = mac.doFinal((m_account + ":" + challenge).getBytes(StandardCharsets.UTF_8));
			// dynamic truncation, as in HOTP (RFC 4226)
			int offset = h[h.length - 1] & 0x0f;
			int bin = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16)
					| ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
			int code = bin % 1000000;
			return String.format("%0" + CODE_DIGITS + "d", code);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HmacSHA256 not available", e);
		}
	}

	/** The certificate request a QR code's text holds, or null when it holds none. */
	public static Request parseRequest(String text) {
		if (text == null) {
			return null;
		}
		URI uri;
		try {
			uri = new URI(text.trim());
		} catch (URISyntaxException e) {
			return null;
		}
		if (!REQUEST_SCHEME.equalsIgnoreCase(uri.getScheme()) || !REQUEST_HOST.equalsIgnoreCase(uri.getHost())
				|| uri.getRawQuery() == null) {
			return null;
		}
		String account = null;
		String challenge = null;
		for (String pair : uri.getRawQuery().split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = decode(pair.substring(0, eq));
			String value = decode(pair.substring(eq + 1));
			if ("account".equals(name)) {
				account = value;
			} else if ("challenge".equals(name)) {
				challenge = value;
			}
		}
		if (account == null || account.length() == 0 || challenge == null || challenge.length() == 0) {
			return null;
		}
		return new Request(account, challenge);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static String serialOf(byte[] secret) {
		try {
			String hex = toHex(MessageDigest.getInstance("SHA-256").digest(secret)).toUpperCase();
			return hex.substring(0, 4) + "-" + hex.substring(4, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex");
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
