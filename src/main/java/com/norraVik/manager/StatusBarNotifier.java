package com.norraVik.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norraVik.activity.StartActivity;
import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.notification.NotificationDeleteReceiver;
import com.norraVik.sound.SoundPlayer;
import com.zallarix.implayer.R;

/**
 * The background service's notices in the status bar, posted through NotificationManager on one
 * channel. The mode says what show() posts: MODE_MESSAGE a notice of new messages (a tap opens
 * the app on its message tab, StartActivity's "NotifyChat"), MODE_UPDATE a notice of a new
 * version (a tap asks for the download, StartActivity's "NotifyDownloadUpdate"), MODE_DOWNLOAD
 * the update download in progress. The channel itself is silent; the message tone and vibration
 * are played by SoundPlayer as each show() asks. In silent mode (setEnabled(false)) nothing is
 * posted.
 */
public class StatusBarNotifier {
	public static final int MODE_UPDATE = 0;
	public static final int MODE_DOWNLOAD = 1;
	public static final int MODE_MESSAGE = 2;

	/** The channel of all the service's notices (Android 8 and later). */
	public static final String CHANNEL_ID = "implayer_notice";
	/** Notification id of the message notice. */
	public static final int ID_MESSAGE = 1001;
	/** Notification id of the update notice (MODE_UPDATE and MODE_DOWNLOAD). */
	public static final int ID_UPDATE = 1002;

	private static Context s_context = null;
	private static NotificationDeleteReceiver s_deleteReceiver = null;
	/** The service s_deleteReceiver is registered with. */
	private static CoService s_receiverService = null;
	private static int s_mode = MODE_MESSAGE;
	private static boolean s_enabled = true;
	/** Text of the message notice on show, null when none is showing. */
	private static String s_text = null;
	/** Messages counted in the notice since it was last cleared. */
	private static int s_count = 0;
	/** When the last message of the notice came; the delete intent carries it. */
	private static long s_time = 0;

	/**
	 * Keeps the context the notices are posted from and creates the channel. Given the
	 * background service, it also starts listening for the message notice being swiped away.
	 * Calling it again is harmless.
	 */
	public static synchronized void init(Context context) {
		if (context == null) {
			return;
		}
		s_context = context;
		if (context instanceof CoService && context != s_receiverService) {
			// a new service (the process outlived the old one) listens in its place
			if (s_receiverService != null) {
				try {
					s_receiverService.unregisterReceiver(s_deleteReceiver);
				} catch (IllegalArgumentException e) {
					// it was not registered, or went with the old service
				}
			}
			s_receiverService = (CoService) context;
			s_deleteReceiver = new NotificationDeleteReceiver(s_receiverService);
			s_deleteReceiver.registerDeleteReceiver();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = getManager(context);
			if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.svc_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription(context.getString(R.string.svc_channel_description));
				channel.setSound(null, null);
				channel.enableVibration(false);
				nm.createNotificationChannel(channel);
			}
		}
	}

	/** What the next show() posts: MODE_MESSAGE, MODE_UPDATE or MODE_DOWNLOAD. */
	public static synchronized void setMode(int mode) {
		s_mode = mode;
	}

	/**
	 * Posts a notice of the current mode. In MODE_MESSAGE, text is the newest message; each
	 * show() counts one more message, plays the tone when sound is set and vibrates when vibrate
	 * is set. With refresh set, the notice is posted again as it stands (text null keeps the
	 * text on show), without counting or alerting. Nothing is posted in silent mode.
	 */
	public static void show(Context context, String text, boolean vibrate, boolean sound, boolean refresh) {
		boolean alert;
		synchronized (StatusBarNotifier.class) {
			if (!s_enabled) {
				Logger.debug("StatusBarNotifier, silent mode, notice not shown: " + text);
				return;
			}
			if (context == null) {
				context = s_context;
			}
			if (context == null) {
				Logger.warn("StatusBarNotifier, show before init");
				return;
			}
			if (s_context == null) {
				init(context);
			}
			if (s_mode != MODE_MESSAGE) {
				post(context, ID_UPDATE, buildUpdate(context, text, s_mode == MODE_DOWNLOAD));
				return;
			}
			if (text == null) {
				text = s_text;
			}
			if (text == null) {
				return;
			}
			alert = !refresh;
			if (alert || s_count == 0) {
				s_count++;
				s_time = System.currentTimeMillis();
			}
			s_text = text;
			post(context, ID_MESSAGE, buildMessage(context, text, s_count, s_time, refresh));
		}
		if (alert && (sound || vibrate)) {
			SoundPlayer player = (context instanceof CoService) ? ((CoService) context).getSoundPlayer() : null;
			if (player == null) {
				player = new SoundPlayer(context);
			}
			if (sound) {
				player.playSound();
			}
			if (vibrate) {
				player.vibrate();
			}
		}
	}

	/** Posts the update download's progress (MODE_DOWNLOAD), percent 0 to 100. */
	public static synchronized void showProgress(Context context, int percent) {
		if (context == null || !s_enabled) {
			return;
		}
		s_mode = MODE_DOWNLOAD;
		Notification.Builder builder = newBuilder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(context.getString(R.string.svc_update_title))
				.setContentText(context.getString(R.string.svc_update_downloading, percent))
				.setProgress(100, percent, false)
				.setOnlyAlertOnce(true)
				.setOngoing(true);
		post(context, ID_UPDATE, builder.build());
	}

	/** Removes every notice of the service. */
	public static void cancel() {
		Context context;
		synchronized (StatusBarNotifier.class) {
			context = s_context;
			s_text = null;
			s_count = 0;
		}
		NotificationManager nm = getManager(context);
		if (nm != null) {
			nm.cancel(ID_MESSAGE);
			nm.cancel(ID_UPDATE);
		}
	}

	/**
	 * Forgets the messages counted and the text of the message notice, and goes back to
	 * MODE_MESSAGE (the service is closing).
	 */
	public static synchronized void reset() {
		s_text = null;
		s_count = 0;
		s_time = 0;
		s_mode = MODE_MESSAGE;
	}

	/** True while a message notice is pending: shown, and not cancelled, reset or swiped away. */
	public static synchronized boolean isShowPush() {
		return s_count > 0 && s_text != null;
	}

	/** True when notices may be posted: not in silent mode, and allowed for the app by the system. */
	public static synchronized boolean isPushAllowed() {
		if (!s_enabled) {
			return false;
		}
		NotificationManager nm = getManager(s_context);
		if (nm == null) {
			return false;
		}
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || nm.areNotificationsEnabled();
	}

	/** Silent mode off (true) or on (false); in silent mode nothing is posted. */
	public static synchronized void setEnabled(boolean enabled) {
		s_enabled = enabled;
	}

	public static synchronized boolean isEnabled() {
		return s_enabled;
	}

	/** The update step is over: its notice goes away and show() posts message notices again. */
	public static void onUpdateFinished(Context context) {
		synchronized (StatusBarNotifier.class) {
			s_mode = MODE_MESSAGE;
			if (context == null) {
				context = s_context;
			}
		}
		NotificationManager nm = getManager(context);
		if (nm != null) {
			nm.cancel(ID_UPDATE);
		}
	}

	/**
	 * The user swiped away the message notice whose last message came at msgTime: unless a newer
	 * message has been posted since, the count starts again.
	 */
	public static synchronized boolean onDeleted(long msgTime) {
		if (msgTime < s_time) {
			return false;
		}
		s_text = null;
		s_count = 0;
		return true;
	}

	private static Notification buildMessage(Context context, String text, int count, long time, boolean refresh) {
		Intent intent = new Intent(context, StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NotifyChat", true);
		intent.putExtra("IsMultiObjMsg", true);
		PendingIntent open = PendingIntent.getActivity(context, ID_MESSAGE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String title = (count > 1) ? context.getString(R.string.svc_new_messages, count)
				: context.getString(R.string.app_name);
		Notification.Builder builder = newBuilder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text)
				.setWhen(time)
				.setShowWhen(true)
				.setNumber(count)
				.setAutoCancel(true)
				.setOnlyAlertOnce(refresh)
				.setContentIntent(open)
				.setDeleteIntent(NotificationDeleteReceiver.createDeletePendingIntent(context, ID_MESSAGE, time));
		return builder.build();
	}

	private static Notification buildUpdate(Context context, String text, boolean downloading) {
		Notification.Builder builder = newBuilder(context)
				.setSmallIcon(downloading ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
				.setContentTitle(context.getString(R.string.svc_update_title))
				.setContentText(text)
				.setOngoing(downloading)
				.setAutoCancel(!downloading);
		if (!downloading) {
			Intent intent = new Intent(context, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("NotifyDownloadUpdate", true);
			builder.setContentIntent(PendingIntent.getActivity(context, ID_UPDATE, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}

	/**
	 * A voice notice (a call ringing, an invitation into a voice room) whose tap opens the screen of
	 * the intent; a null intent takes the notice id away.
	 */
	public static void showVoice(Context context, int id, String text, Intent open) {
		if (open == null) {
			NotificationManager nm = getManager(context);
			if (nm != null) {
				nm.cancel(id);
			}
			return;
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		post(context, id, newBuilder(context).setSmallIcon(android.R.drawable.stat_sys_phone_call)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build());
	}

	@SuppressWarnings("deprecation")
	private static Notification.Builder newBuilder(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new Notification.Builder(context, CHANNEL_ID);
		}
		return new Notification.Builder(context);
	}

	private static void post(Context context, int id, Notification notification) {
		NotificationManager nm = getManager(context);
		if (nm == null) {
			return;
		}
		try {
			nm.notify(id, notification);
		} catch (RuntimeException e) {
			// e.g. a SecurityException when notices are not permitted
			Logger.warnException("StatusBarNotifier, notice " + id + " not posted", e);
		}
	}

	private static NotificationManager getManager(Context context) {
		if (context == null) {
			return null;
		}
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
