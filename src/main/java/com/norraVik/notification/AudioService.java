package com.norraVik.notification;

import com.norraVik.core.CoService;
import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.misc.Logger;

/**
 * The sound side of the background service's status-bar notices. When the user swipes the
 * message notice away (NotificationDeleteReceiver), the message tone that may still be playing
 * is stopped and the notice's message count starts again.
 */
public class AudioService {

	/**
	 * The message notice whose last message came at msgTime was swiped away. A notice that a
	 * newer message has replaced in the meantime is left alone.
	 */
	public static void onNotificationDeleted(long msgTime, CoService service) {
		if (!StatusBarNotifier.onDeleted(msgTime)) {
			Logger.debug("AudioService, deleted notice of " + msgTime + " was replaced by a newer one");
			return;
		}
		Logger.debug("AudioService, notice of " + msgTime + " deleted, tone stopped");
		if (service != null && service.getSoundPlayer() != null) {
			service.stopNotificationSound();
		}
	}
}
