/*
 * Sets, cancels and answers remind alarms. schedule and cancel build the same PendingIntent, with
 * the remind's id as request code and this receiver as target. Android ignores extras when
 * matching PendingIntents, so cancel's bare intent finds the alarm that schedule set. onReceive
 * reads back the id and text that schedule stored.
 */
package com.norraVik.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norraVik.activity.StartActivity;
import com.norraVik.core.MainApp;
import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.objects.Remind;

/**
 * A remind's alarm at its time: it posts the remind's notice, whose tap opens the remind's detail
 * through the start screen ("NotifyRemindDetail", "remindId"), unless that remind is on screen.
 */
public class RemindAlarmReceiver extends BroadcastReceiver {
	private static final int NOTICE_BASE = 3000;

	public static void schedule(Context context, Remind remind) {
		// A remind whose time has passed sets no alarm and leaves any earlier alarm of its id in
		// place.
		if (remind.getTime() > System.currentTimeMillis()) {
			Intent intent = new Intent(context, RemindAlarmReceiver.class).putExtra("remindId", remind.getId()).putExtra("text", remind.getText());
			alarms(context).set(AlarmManager.RTC_WAKEUP, remind.getTime(), alarm(context, remind.getId(), intent));
		}
	}

	public static void cancel(Context context, int id) {
		alarms(context).cancel(alarm(context, id, new Intent(context, RemindAlarmReceiver.class)));
	}

	private static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent alarm(Context context, int id, Intent intent) {
		// FLAG_UPDATE_CURRENT replaces the extras of a matching alarm, so scheduling a remind
		// again also updates its text.
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("remindId", 0);
		if (((MainApp) context.getApplicationContext()).getCacheManager().getShown() != id) {
			Intent open = new Intent(context, StartActivity.class).putExtra("NotifyRemindDetail", true).putExtra("remindId", id);
			// Each remind gets its own notice id; for example, remind 7 posts as 3007, so a later
			// alarm for it replaces its notice.
			StatusBarNotifier.showVoice(context, NOTICE_BASE + id, intent.getStringExtra("text"), open);
		}
	}
}
