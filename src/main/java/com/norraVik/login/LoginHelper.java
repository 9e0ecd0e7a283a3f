package com.norraVik.login;

import android.util.Base64;

import com.norraVik.core.CoService;
import com.norraVik.manager.FileInfo;
import com.norraVik.misc.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an account in from the background service, and protects the credentials the service
 * hands to the screens (a password, a mobile number, a login token).
 */
public class LoginHelper {
	private static final String LIVE_KEY = "implayer.live.credentials";
	private static final String TEST_KEY = "implayer.test.credentials";

	/**
	 * Starts a sign-in of account: the login state machine connects if needed and sends the
	 * sign-in request. An empty password, or the login token saved for the account, stands for
	 * the password saved with the account's last sign-in.
	 *
	 * @param activityName the screen that asked, or null; the request does not keep it
	 * @param background   true for the service's own sign-in (reconnect)
	 */
	public static void login(String account, String password, String activityName, boolean isSmsLogin,
			CoService service, boolean background) {
		LoginRequest request = new LoginRequest(account, savedPassword(service, account, password), account,
				isSmsLogin, background);
		service.getLoginState().login(request);
	}

	/** Starts a sign-in whose request was built by LoginPreparer. */
	static void login(LoginRequest request, CoService service) {
		service.getLoginState().login(request);
	}

	/**
	 * The password to sign in with: the given one, unless it is empty or is the token saved for
	 * the account, then the password saved with the account's last sign-in (if any).
	 */
	static String savedPassword(CoService service, String account, String password) {
		if (account == null || service.getPathManager() == null) {
			return password;
		}
		FileInfo saved = FileInfo.load(service.getPathManager().getPath("MISC"));
		if (saved == null || !account.equals(saved.getAccount()) || saved.getPassword() == null) {
			return password;
		}
		boolean isEmpty = password == null || password.length() == 0;
		boolean isToken = password != null && password.equals(saved.getToken());
		if (isEmpty || isToken) {
			Logger.debug("LoginHelper, signing " + account + " in with the saved password");
			return saved.getPassword();
		}
		return password;
	}

	/**
	 * The text encrypted (AES) with the key of the server in use (test or live server), as
	 * Base64; null for null.
	 */
	public static String encrypt(String text, boolean testServer) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(testServer), "AES"));
			byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			Logger.error("LoginHelper, cannot encrypt: " + e);
			return null;
		}
	}

	/**
	 * The text (a login token) masked with the key of the server in use and written as URL-safe
	 * Base64, so it passes between processes and into URLs unchanged; null for null.
	 */
	public static String encode(String text, boolean testServer) {
		if (text == null) {
			return null;
		}
		byte[] key = keyBytes(testServer);
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
	}

	/** 128-bit key of the test or the live server. */
	private static byte[] keyBytes(boolean testServer) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] digest = sha.digest((testServer ? TEST_KEY : LIVE_KEY).getBytes(StandardCharsets.UTF_8));
			return Arrays.copyOf(digest, 16);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("SHA-256 is missing", e);
		}
	}
}
