// Stand-in for the Meizu (Flyme) push SDK (not served): the icons of the vendor's notices.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
	private int m_largeIcon;
	private int m_statusbarIcon;

	public void setmLargIcon(int icon) {
		m_largeIcon = icon;
	}

	public void setmStatusbarIcon(int icon) {
		m_statusbarIcon = icon;
	}

	public int getmLargIcon() {
		return m_largeIcon;
	}

	public int getmStatusbarIcon() {
		return m_statusbarIcon;
	}
}
