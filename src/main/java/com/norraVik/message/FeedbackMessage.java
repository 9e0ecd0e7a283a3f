package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 34: the user's feedback for the background service to post: who sends it (passport,
 * e-mail, user id), the device, system and app versions, the text, its pictures and the platform, and the two
 * addresses to post it to (index 0 the test server's, 1 the live one's).
 */
public class FeedbackMessage extends BaseMessage {
	public static final int TYPE = 34;

	private FeedbackMessage(Bundle data) {
		super(TYPE, data);
	}

	public static FeedbackMessage create() {
		return new FeedbackMessage(null);
	}

	public static FeedbackMessage parse(Bundle data) {
		return new FeedbackMessage(data);
	}

	public void setPassport(String passport) {
		m_data.putString("passport", passport);
	}

	public String getPassport() {
		return m_data.getString("passport", "");
	}

	public String getEmail() {
		return m_data.getString("email", "");
	}

	public void setUid(int uid) {
		m_data.putInt("uid", uid);
	}

	public int getUid() {
		return m_data.getInt("uid", -1);
	}

	public void setDevName(String devName) {
		m_data.putString("devName", devName);
	}

	public String getDevName() {
		return m_data.getString("devName", "");
	}

	public void setSysVersion(String sysVersion) {
		m_data.putString("sysVersion", sysVersion);
	}

	public String getSysVersion() {
		return m_data.getString("sysVersion", "");
	}

	public void setAppVersion(String appVersion) {
		m_data.putString("appVersion", appVersion);
	}

	public String getAppVersion() {
		return m_data.getString("appVersion", "");
	}

	public void setContent(String content) {
		m_data.putString("content", content);
	}

	public String getContent() {
		return m_data.getString("content", "");
	}

	public void setPlatform(String platform) {
		m_data.putString("platform", platform);
	}

	public String getPlatform() {
		return m_data.getString("platform", "");
	}

	/** The addresses to post to: the test server's and the live server's. */
	public void setUrls(String testUrl, String liveUrl) {
		m_data.putStringArray("urls", new String[]{testUrl, liveUrl});
	}

	/** Address index (0 test server, 1 live server); null when not set. */
	/** The pictures (files) sent with the feedback. */
	public void setPictures(java.util.ArrayList<String> paths) {
		m_data.putStringArrayList("pictures", paths);
	}

	public java.util.ArrayList<String> getPictures() {
		java.util.ArrayList<String> paths = m_data.getStringArrayList("pictures");
		return paths != null ? paths : new java.util.ArrayList<String>();
	}

	public String getUrl(int index) {
		String[] urls = m_data.getStringArray("urls");
		return (urls != null && index >= 0 && index < urls.length) ? urls[index] : null;
	}
}
