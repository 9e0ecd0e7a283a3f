// Stand-in for the Huawei push SDK (not served): the events its receiver reports.
package com.huawei.android.pushagent;

public class PushReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}
}
