/*
 * Robolectric tests that send the system intents the app's receivers listen for and check what
 * each receiver changes: boot starts CoService, deleting the message notice clears the push flag,
 * a headset plug is reported with its state, and a connectivity change with no active network
 * reaches a registered state callback. Each test idles the main looper after broadcasting, since
 * Robolectric queues delivery there and the asserts would otherwise run before any receiver.
 */
package com.norraVik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.misc.HeadSetPlugReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Each receiver runs when its intent arrives. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final MainApp m_app = (MainApp) RuntimeEnvironment.getApplication();

	@Test
	public void bootStartsTheBackgroundService() {
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(m_app.getPackageName()));
		// Runs the queued broadcast so the boot receiver has started the service before the check.
		ShadowLooper.idleMainLooper();
		// among all started: a push-invoker thread of an earlier test may start the push service too
		assertTrue(shadowOf(m_app).getAllStartedServices().stream()
				.anyMatch(started -> CoService.class.getName().equals(started.getComponent().getClassName())));
	}

	@Test
	public void swipingTheMessageNoticeAwayEndsIt() throws Exception {
		// The service is created first so the notifier has a running service to post the notice
		// from; it is closed at the end of the test.
		CoService service = Robolectric.buildService(CoService.class).create().get();
		StatusBarNotifier.setMode(StatusBarNotifier.MODE_MESSAGE);
		StatusBarNotifier.show(service, "Ann: hello", false, false, false);
		assertTrue(StatusBarNotifier.isShowPush());

		NotificationManager nm = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(nm).getNotification(StatusBarNotifier.ID_MESSAGE);
		// Sending the notice's delete intent is what the system does when the user swipes it away,
		// so the receiver behind it must clear the push flag.
		notice.deleteIntent.send();
		ShadowLooper.idleMainLooper();
		assertFalse(StatusBarNotifier.isShowPush());
		service.closeService();
	}

	@Test
	public void headsetPlugIsReportedWithItsState() {
		final List<Integer> states = new ArrayList<Integer>();
		new HeadSetPlugReceiver(m_app, new HeadSetPlugReceiver.HeadSetStateListener() {
			@Override
			public void onHeadSetStateChanged(Context context, int state) {
				states.add(state);
			}
		}).register();
		// The first plug intent carries state 1, which the listener must receive as it is.
		m_app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		// This intent has no state extra, and the receiver reports -1 for it, as the last assert
		// shows.
		m_app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		ShadowLooper.idleMainLooper();
		assertEquals(2, states.size());
		assertEquals(1, (int) states.get(0));
		assertEquals(-1, (int) states.get(1));
	}

	@Test
	public void lostNetworkReachesTheScreensCallbacks() {
		final int[] change = new int[2];
		m_app.getNetworkManager().getStateMgr().registerCallback("test", (oldState, newState) -> {
			change[0] = oldState;
			change[1] = newState;
		});
		ConnectivityManager cm = (ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees no connection, and the broadcast that follows
		// makes the state manager recompute its state.
		shadowOf(cm).setActiveNetworkInfo(null);
		m_app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// -1 is the state reported with no network; the old state must differ, proving a real
		// transition was passed to the callback.
		assertEquals(-1, change[1]);
		assertTrue(change[0] != -1);
	}
}
