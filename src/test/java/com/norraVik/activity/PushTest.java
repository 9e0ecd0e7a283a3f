/*
 * Runs the push module against a real MQTT broker. Before each test, config.txt is pointed at a
 * free local port, a Moquette broker is started there, and the remote manager is started, which
 * launches the push service. Robolectric does not run started services, so runServices() drains
 * and runs them, and bind() polls it until the device token ends in ":1" and the broker has a
 * subscriber on push/<device>. publish() then plays the push server with a Paho client, and
 * notice() waits for the message notification, reads its count and cancels it. The broker's
 * interceptor keeps m_topics current for the group test.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.job.JobScheduler;
import android.os.Bundle;
import android.os.Environment;

import com.norraVik.core.MainApp;
import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.remote.service.RemoteManager;
import com.zallarix.implayer.R;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.google.firebase.messaging.RemoteMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.zallarix.pushservice.sdk.DeviceInfoStore;
import com.zallarix.pushservice.sdk.channel.ZallarixFlymeMessageReceiver;
import com.zallarix.pushservice.sdk.channel.ZallarixHWMessageReceiver;
import com.zallarix.pushservice.sdk.channel.ZallarixOppoMessageService;
import com.zallarix.pushservice.sdk.channel.ZallarixVivoMessageReceiver;
import com.zallarix.pushservice.sdk.channel.ZallarixXMMessageReceiver;
import com.zallarix.pushservice.sdk.fcm.MyFirebaseMessagingService;
import com.zallarix.pushservice.sdk.global.RequestService;
import com.zallarix.pushservice.sdk.global.ZallarixPushService;
import com.zallarix.pushservice.sdk.global.jobcheduler.JobSchedulerService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

/**
 * The push module: the push service started by the background service, bound over MQTT to the
 * push server (a Moquette broker on this machine, the address in the module's config.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends GroupScreens {
	/**
	 * Prefix of the push service's intent actions, used both to build requests and to match
	 * alarms.
	 */
	private static final String ACTION = "com.zallarix.pushservice.sdk.action.";
	private final MainApp m_app = (MainApp) RuntimeEnvironment.getApplication();
	private final NotificationManager m_notices = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The broker started last; every broker started stays in m_brokers until the test ends.
	 */
	private Server m_broker;
	private final List<Server> m_brokers = new ArrayList<Server>();
	private int m_port;
	/**
	 * Created on the first start of the push service, reused for later starts, and destroyed after
	 * each test.
	 */
	private ServiceController<ZallarixPushService> m_push;
	/** The topics the broker has subscribers for. */
	private final Set<String> m_topics = ConcurrentHashMap.newKeySet();
	/** Where the background service's process keeps the device token. */
	private final RemoteManager m_remote = m_app.getRemoteManager();

	@Before
	public void startPushServer() throws Exception {
		// The config is written before the broker starts and before the remote manager starts the
		// push service, which takes the address from it.
		setPort();
		startBroker();
		m_remote.start();
	}

	/** The push server's address, on a free port, in the module's config.txt. */
	private void setPort() throws Exception {
		// Opens and closes a server socket on port 0 to borrow a free port number for the broker.
		try (ServerSocket socket = new ServerSocket(0)) {
			m_port = socket.getLocalPort();
		}
		File config = new File(Environment.getExternalStorageDirectory(), "zallarix/push/config.txt");
		config.getParentFile().mkdirs();
		// Two lines: an HTTP address, then the MQTT address with the port.
		Files.write(config.toPath(), ("http://127.0.0.1\ntcp://127.0.0.1:" + m_port + "\n").getBytes());
	}

	@After
	public void stopPushServer() {
		if (m_push != null) {
			m_push.destroy();
		}
		// a broker takes seconds to stop: the next test's is on another port
		for (Server broker : m_brokers) {
			// Each broker stops on its own thread so the test does not wait; the next test's
			// setPort() picks a fresh port.
			new Thread(broker::stopServer).start();
		}
	}

	@Test
	public void pushServiceBindsTheProgramAndDeliversItsMessages() throws Exception {
		String device = bind();
		// The broker's connected client has the device id as its client ID.
		assertEquals(device, m_broker.listConnectedClients().iterator().next().getClientID());
		// a scheduled job keeps the push service bound
		JobScheduler jobs = (JobScheduler) m_app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertEquals(JobSchedulerService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
		// Running the job starts the push service again.
		Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
		assertEquals(ZallarixPushService.class.getName(), shadowOf(m_app).getNextStartedService().getComponent().getClassName());
		publish("push/" + device, custom("Bob", "hello", null));
		// notice() cancels the notice it reads, so the count starts over for the next one.
		assertEquals(1, notice("Bob:hello"));
		// a message for another program is not this one's
		publish("push/" + device, custom("Bob", "not yours", "com.other.app"));
		publish("push/" + device, custom("Bob", "bye", null));
		assertEquals(1, notice("Bob:bye"));
	}

	@Test
	public void pushedNoticeOpensTheChatItNames() throws Exception {
		String bob = friends("ann", "bob").get(0).key();
		signIn("ann");
		// the push link binds after sign-in: its device token goes to the signed-in service
		String device = bind();
		publish("push/" + device, "{\"title\":\"Bob\",\"content\":\"Hi Ann\",\"intent\":\"" + PushExtrasEnterActivity.class.getName()
				+ "\",\"extras\":{\"NotifyChat\":true,\"NotifyChatHashKey\":\"" + bob + "\",\"NotifyChatName\":\"Bob\"}}");
		// The push service posts the notice from the payload's title and content, with the app's
		// small icon.
		waitFor(() -> runServices() && m_notices.getActiveNotifications().length > 0);
		Notification notice = m_notices.getActiveNotifications()[0].getNotification();
		assertEquals("Hi Ann", notice.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_stat_zhanmeng, notice.getSmallIcon().getResId());

		// Sending the content intent starts the activity named in the payload. Built from that
		// intent, it forwards twice and ends on the chat with bob's key.
		notice.contentIntent.send();
		waitFor(() -> shadowOf(m_app).peekNextStartedActivity() != null);
		PushExtrasEnterActivity enter = Robolectric.buildActivity(PushExtrasEnterActivity.class,
				shadowOf(m_app).getNextStartedActivity()).setup().get();
		ChatActivity chat = follow(follow(enter));
		assertEquals(bob, chat.getIntent().getStringExtra(ActivityNavigator.KEY_HASHKEY));
	}

	@Test
	public void groupsJoinedReceiveTheirMessagesUntilQuit() throws Exception {
		String device = bind();
		// Asks for group g1 through the request service; the join shows at the broker as a
		// subscription to group/g1.
		request("JOIN_GROUPS", "JOIN_GROUP_IDS");
		waitFor(() -> runServices() && m_topics.contains("group/g1"));
		publish("group/g1", custom("Ann", "to all", null));
		assertEquals(1, notice("Ann:to all"));
		request("QUIT_GROUPS", "QUIT_GROUP_IDS");
		waitFor(() -> runServices() && !m_topics.contains("group/g1"));
		// After the quit, the group message is not delivered: the next notice shows only the
		// direct message, with a count of 1.
		publish("group/g1", custom("Ann", "gone", null));
		publish("push/" + device, custom("Bob", "only me", null));
		assertEquals(1, notice("Bob:only me"));
	}

	@Test
	public void linkDownIsRetriedOnAlarmsAndConnectionChanges() throws Exception {
		// A second setPort() rewrites config.txt with a new port on which no broker listens, so
		// the link fails and a retry alarm is set.
		setPort();
		waitFor(() -> runServices() && alarm("RETRY_NETWORK") != null);
		// The first retry is 5 s ahead, within 100 ms.
		assertEquals(5000, alarm("RETRY_NETWORK").getTriggerAtMs() - android.os.SystemClock.elapsedRealtime(), 100);
		alarm("RETRY_NETWORK").operation.send();
		// Firing it sets the next retry further off, more than 9 s away.
		waitFor(() -> alarm("RETRY_NETWORK").getTriggerAtMs() - android.os.SystemClock.elapsedRealtime() > 9000);

		// A broker on the new port plus a connectivity broadcast bring the link up, and the retry
		// alarm is cleared.
		startBroker();
		m_app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		String device = bind();
		assertNull(alarm("RETRY_NETWORK"));
		// the keep-alive ping is an alarm, scheduled anew each time it runs
		ScheduledAlarm ping = alarm("ACTION_PING_WAKE");
		ping.operation.send();
		// After it fires, the ping alarm is replaced by a new one.
		waitFor(() -> alarm("ACTION_PING_WAKE") != ping);

		// dropped by the server, the link comes back; what came meanwhile is delivered then
		m_broker.disconnectClient(device);
		// Losing the link sets a retry alarm again.
		waitFor(() -> alarm("RETRY_NETWORK") != null);
		publish("push/" + device, custom("Bob", "while away", null));
		m_app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(1, notice("Bob:while away"));
	}

	@Test
	public void vendorChannelsHandTheirIdsAndMessagesToThePushModule() throws Exception {
		// Each vendor receiver hands its registration id to the module; the token becomes the id,
		// an underscore, a number fixed per channel, and ":1".
		new ZallarixXMMessageReceiver().onReceiveRegisterResult(m_app, new MiPushCommandMessage("register", 0L, Arrays.asList("xm")));
		token("xm_2");
		new ZallarixHWMessageReceiver().onToken(m_app, "hw", new Bundle());
		token("hw_1");
		new ZallarixFlymeMessageReceiver().onRegisterStatus(m_app, new RegisterStatus("200", "", "mz"));
		token("mz_3");
		ZallarixVivoMessageReceiver vivo = new ZallarixVivoMessageReceiver();
		// An empty id is ignored, and the stored device id stays the previous one.
		vivo.onReceiveRegId(m_app, "");
		assertEquals("mz_3", DeviceInfoStore.load(m_app).deviceId);
		vivo.onReceiveRegId(m_app, "vv");
		token("vv_6");

		// A message arriving through a vendor service shows as the same message notice.
		new ZallarixOppoMessageService().processMessage(m_app, new SptDataMessage(custom("Cy", "via OPPO", null)));
		assertEquals(1, notice("Cy:via OPPO"));
		Map<String, String> data = new HashMap<String, String>();
		data.put(MyFirebaseMessagingService.IS_CUSTOM, "true");
		data.put(MyFirebaseMessagingService.CONTENT_KEY, "{\"nick_name\":\"Di\",\"content\":\"via FCM\"}");
		// The FCM service treats the data as custom when IS_CUSTOM is "true" and reads the nick
		// name and content from CONTENT_KEY.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		assertEquals(1, notice("Di:via FCM"));
	}

	private void token(String deviceId) throws Exception {
		// Polls until the token is the given device id with ":1" appended.
		waitFor(() -> runServices() && m_remote.getDeviceToken().equals(deviceId + ":1"));
	}

	private void startBroker() throws Exception {
		Properties config = new Properties();
		config.setProperty("host", "127.0.0.1");
		config.setProperty("port", String.valueOf(m_port));
		config.setProperty("allow_anonymous", "true");
		// Anonymous access and no persistence: both the app and publish() connect without
		// credentials.
		config.setProperty("persistence_enabled", "false");
		m_broker = new Server();
		m_broker.startServer(config);
		m_brokers.add(m_broker);
		// Records subscriptions and unsubscriptions in m_topics. It runs on broker threads, hence
		// the concurrent set.
		m_broker.addInterceptHandler(new AbstractInterceptHandler() {
			@Override
			public String getID() {
				return "topics";
			}

			@Override
			public void onSessionLoopError(Throwable error) {
			}

			@Override
			public void onSubscribe(InterceptSubscribeMessage msg) {
				m_topics.add(msg.getTopicFilter());
			}

			@Override
			public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
				m_topics.remove(msg.getTopicFilter());
			}
		});
	}

	/** Runs the services started meanwhile as the system would: the push service once, the others each time. */
	@SuppressWarnings("unchecked")
	private boolean runServices() {
		Intent intent;
		while ((intent = shadowOf(m_app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (name.equals(ZallarixPushService.class.getName())) {
				// Keeps one push service instance across starts, the way a running service
				// receives further start commands.
				m_push = m_push != null ? m_push : Robolectric.buildService(ZallarixPushService.class, intent).create();
				m_push.withIntent(intent).startCommand(0, 1);
			} else if (name.startsWith("com.zallarix.pushservice")) {
				try {
					Robolectric.buildService((Class<Service>) Class.forName(name), intent).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		// Always true, so it can lead a waitFor condition and run the services on every poll.
		return true;
	}

	/** Waits until the program holds its device token ("id:1"); the device id. */
	private String bind() throws Exception {
		// Ready only once the token is bound and the broker has the push/<device> subscription, so
		// a message published after this has a subscriber to reach.
		waitFor(() -> runServices() && m_remote.getDeviceToken().endsWith(":1")
				&& m_topics.contains("push/" + m_remote.getDeviceToken().replace(":1", "")));
		return m_remote.getDeviceToken().replace(":1", "");
	}

	/** The program asks the push service, as an application does, to join or quit group g1. */
	private void request(String action, String idsKey) {
		// The action names the request, and the group ids go in the extra named by idsKey.
		m_app.startService(new Intent(m_app, RequestService.class).putExtra("BROADCAST_ACTION", ACTION + action)
				.putExtra(idsKey, new String[] {"g1"}));
	}

	private static String custom(String nick, String text, String packageName) {
		// The payload is JSON inside a string, hence the escaped quotes; a package field, when
		// given, names the program the message is for.
		return "{\"isCustom\":true," + (packageName == null ? "" : "\"package\":\"" + packageName + "\",")
				+ "\"payload\":\"{\\\"nick_name\\\":\\\"" + nick + "\\\",\\\"content\\\":\\\"" + text + "\\\"}\"}";
	}

	/** The push server publishes the message on the topic. */
	private void publish(String topic, String json) throws Exception {
		// A fresh client with the id "push-server" for each message, published at QoS 1 and not
		// retained.
		MqttClient server = new MqttClient("tcp://127.0.0.1:" + m_port, "push-server", new MemoryPersistence());
		server.connect();
		server.publish(topic, json.getBytes("UTF-8"), 1, false);
		server.disconnect();
		server.close();
	}

	/** Waits for the background service's message notice to show the text; the messages it counts, then gone. */
	private int notice(String text) throws Exception {
		waitFor(() -> runServices() && posted() != null && text.equals(posted().extras.getString(Notification.EXTRA_TEXT)));
		// number holds how many messages the notice counts.
		int count = posted().number;
		// Cancelled so the next notice() does not read this one.
		StatusBarNotifier.cancel();
		return count;
	}

	private Notification posted() {
		return shadowOf(m_notices).getNotification(StatusBarNotifier.ID_MESSAGE);
	}

	/** The alarm set to broadcast the push service's action, or null. */
	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Matched on the action of the intent saved in the alarm's pending intent.
			if ((ACTION + action).equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}
}
