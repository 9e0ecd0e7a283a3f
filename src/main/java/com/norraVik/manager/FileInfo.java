package com.norraVik.manager;

import com.norraVik.misc.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The record of the signed-in user: account, user id, names, the password and name of the last
 * sign-in, the login token and session, and whether the app signs the account in by itself (in
 * the foreground at start, and from the background service on reconnect). It is kept as
 * java.util.Properties text, in the file FILE_NAME of a directory (the MISC directory, or the
 * user's own misc directory) and as the "MISC" value of the settings store; fromString reads
 * what toSaveString and save write.
 */
public class FileInfo {
	/** Name of the record file inside its directory. */
	public static final String FILE_NAME = "login_user.properties";

	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_NICK_NAME = "nickName";
	private static final String KEY_DISPLAY_NAME = "displayName";
	private static final String KEY_HEAD_PATH = "headPath";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_SESSION_ID = "sessionId";
	private static final String KEY_AUTO_LOGIN = "autoLogin";
	private static final String KEY_BG_LOGIN = "backgroundLogin";
	private static final String KEY_NEED_VERIFY = "needVerify";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOGIN_NAME = "loginName";

	private String m_account = null;
	private String m_userId = null;
	private String m_nickName = null;
	private String m_displayName = null;
	private String m_headPath = null;
	private String m_token = null;
	private String m_sessionId = null;
	private boolean m_autoLogin = false;
	private boolean m_backgroundLogin = false;
	private boolean m_needVerify = false;
	private String m_password = null;
	private String m_loginName = null;
	/** Directory the record belongs in; set at run time, not stored. */
	private String m_miscPath = null;

	public FileInfo() {
	}

	/**
	 * The stored form of a sign-in of account: the account, to be signed in again by itself both
	 * at start and by the background service. fromString gives back a record with that account
	 * and needFGLogin() and needBGLogin() true.
	 */
	public static String toSaveString(String account) {
		FileInfo info = new FileInfo();
		info.m_account = account;
		info.m_autoLogin = true;
		info.m_backgroundLogin = true;
		return info.toSaveString();
	}

	/**
	 * Reads a record written by toSaveString or save. Null for null or empty text, text that
	 * cannot be read, or a record that names neither an account nor a user id.
	 */
	public static FileInfo fromString(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		Properties p = new Properties();
		try {
			p.load(new StringReader(text));
		} catch (IOException | IllegalArgumentException e) {
			Logger.error("FileInfo.fromString, unreadable record: " + e);
			return null;
		}
		FileInfo info = new FileInfo();
		info.m_account = p.getProperty(KEY_ACCOUNT);
		info.m_userId = p.getProperty(KEY_USER_ID);
		if (isEmpty(info.m_account) && isEmpty(info.m_userId)) {
			return null;
		}
		info.m_nickName = p.getProperty(KEY_NICK_NAME);
		info.m_displayName = p.getProperty(KEY_DISPLAY_NAME);
		info.m_headPath = p.getProperty(KEY_HEAD_PATH);
		info.m_token = p.getProperty(KEY_TOKEN);
		info.m_sessionId = p.getProperty(KEY_SESSION_ID);
		info.m_autoLogin = Boolean.parseBoolean(p.getProperty(KEY_AUTO_LOGIN));
		info.m_backgroundLogin = Boolean.parseBoolean(p.getProperty(KEY_BG_LOGIN));
		info.m_needVerify = Boolean.parseBoolean(p.getProperty(KEY_NEED_VERIFY));
		info.m_password = p.getProperty(KEY_PASSWORD);
		info.m_loginName = p.getProperty(KEY_LOGIN_NAME);
		return info;
	}

	/**
	 * This record as text for fromString (the run-time misc path is left out).
	 */
	public String toSaveString() {
		Properties p = new Properties();
		put(p, KEY_ACCOUNT, m_account);
		put(p, KEY_USER_ID, m_userId);
		put(p, KEY_NICK_NAME, m_nickName);
		put(p, KEY_DISPLAY_NAME, m_displayName);
		put(p, KEY_HEAD_PATH, m_headPath);
		put(p, KEY_TOKEN, m_token);
		put(p, KEY_SESSION_ID, m_sessionId);
		p.setProperty(KEY_AUTO_LOGIN, String.valueOf(m_autoLogin));
		p.setProperty(KEY_BG_LOGIN, String.valueOf(m_backgroundLogin));
		p.setProperty(KEY_NEED_VERIFY, String.valueOf(m_needVerify));
		put(p, KEY_PASSWORD, m_password);
		put(p, KEY_LOGIN_NAME, m_loginName);
		StringWriter w = new StringWriter();
		try {
			p.store(w, null);
		} catch (IOException e) {
			// a StringWriter does not fail
		}
		return w.toString();
	}

	/**
	 * The record kept in dir (a directory path), or null when there is none or it cannot be
	 * read.
	 */
	public static FileInfo load(String dir) {
		if (dir == null) {
			return null;
		}
		File file = new File(dir, FILE_NAME);
		if (!file.isFile()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Reader r = null;
		try {
			r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			char[] buf = new char[1024];
			int n;
			while ((n = r.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			Logger.error("FileInfo.load, cannot read " + file + ": " + e);
			return null;
		} finally {
			closeQuietly(r);
		}
		return fromString(sb.toString());
	}

	/**
	 * Writes the record to FILE_NAME in dir, creating dir if needed. False when it cannot be
	 * written.
	 */
	public boolean save(String dir) {
		if (dir == null) {
			return false;
		}
		File d = new File(dir);
		if (!d.isDirectory() && !d.mkdirs()) {
			Logger.error("FileInfo.save, cannot create " + dir);
			return false;
		}
		Writer w = null;
		try {
			w = new OutputStreamWriter(new FileOutputStream(new File(d, FILE_NAME)), StandardCharsets.UTF_8);
			w.write(toSaveString());
			w.close();
			return true;
		} catch (IOException e) {
			Logger.error("FileInfo.save, cannot write " + dir + ": " + e);
			return false;
		} finally {
			closeQuietly(w);
		}
	}

	/**
	 * Name of the user's own folder (under PathManager "USER") for a user id: the id without a
	 * leading "$", with every character other than letters, digits, '.', '-' and '_' replaced by
	 * '_'. Null for a null or empty id.
	 */
	public static String getDirName(String userId) {
		if (userId == null) {
			return null;
		}
		String id = userId.startsWith("$") ? userId.substring(1) : userId;
		if (id.length() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder(id.length());
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			boolean safe = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '-' || c == '_';
			sb.append(safe ? c : '_');
		}
		String name = sb.toString();
		// "." and ".." would name the USER directory itself or its parent
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return name;
	}

	/** The account is signed in by itself when the app starts. */
	public boolean needFGLogin() {
		return m_autoLogin && !isEmpty(m_account);
	}

	/** The background service signs the account in again by itself (reconnect). */
	public boolean needBGLogin() {
		return m_autoLogin && m_backgroundLogin && !isEmpty(m_account);
	}

	public String getAccount() {
		return m_account;
	}

	public void setAccount(String account) {
		m_account = account;
	}

	/** The password of the account's last sign-in, for signing it in again by itself. */
	public String getPassword() {
		return m_password;
	}

	public void setPassword(String password) {
		m_password = password;
	}

	/** The name typed on the login screen for the last sign-in (the account unless set apart). */
	public String getLoginName() {
		return m_loginName != null ? m_loginName : m_account;
	}

	public void setLoginName(String loginName) {
		m_loginName = loginName;
	}

	/**
	 * Whether the account is signed in by itself: at start, and by the background service too
	 * when setBackgroundLogin is also set.
	 */
	public void setAutoLogin(boolean autoLogin) {
		m_autoLogin = autoLogin;
	}

	/** Whether the background service signs the account in again by itself (reconnect). */
	public void setBackgroundLogin(boolean backgroundLogin) {
		m_backgroundLogin = backgroundLogin;
	}

	public String getUserId() {
		return m_userId;
	}

	public void setUserId(String userId) {
		m_userId = userId;
	}

	public void setNickName(String nickName) {
		m_nickName = nickName;
	}

	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}

	public void setHeadPath(String headPath) {
		m_headPath = headPath;
	}

	/** The login token, sent as the password of an automatic sign-in; null when none is kept. */
	public String getToken() {
		return m_token;
	}

	public void setToken(String token) {
		m_token = token;
	}

	public String getSessionId() {
		return m_sessionId;
	}

	public void setNeedVerify(boolean needVerify) {
		m_needVerify = needVerify;
	}

	public String getMiscPath() {
		return m_miscPath;
	}

	public void setMiscPath(String miscPath) {
		m_miscPath = miscPath;
	}

	private static void put(Properties p, String key, String value) {
		if (value != null) {
			p.setProperty(key, value);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do with a stream that fails to close
			}
		}
	}
}
