/*
 * Drives each settings screen under Robolectric. A screen is built from an explicit intent, a
 * control is clicked, and a fresh instance is built to check that the choice is kept. Where the
 * widgets alone would not prove it, the stored SettingData or SettingPreferences is read back.
 * Tests that need the background service start a server into m_server and poll CoService with
 * waitFor until the change lands; tearDown then closes the service before stopping the server. The
 * later tests cover the rules around the screens: one start per tap on the home, where back leads,
 * and the inputs the screens refuse.
 */
package com.norraVik.activity;

import static com.norraVik.activity.GroupScreens.text;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.MainApp;
import com.norraVik.manager.SettingData;
import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.preference.SettingPreferences;
import com.zallarix.implayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import imserver.ImServer;

/**
 * The settings screens: each opened as the navigator opens it, a setting changed, and the
 * screen opened again to see it kept; the settings home's entries; About.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set only by tests that start a server, so tearDown stays a no-op for the rest. JUnit builds
	 * a new test instance for each test, so it never carries over.
	 */
	private ImServer m_server = null;

	@After
	public void tearDown() {
		// CoService.instance is closed first and the server stopped after it, in that order.
		if (m_server != null) {
			CoService.instance.closeService();
			m_server.stop();
		}
	}

	private static MainApp app() {
		return (MainApp) RuntimeEnvironment.getApplication();
	}

	/** The screen as the navigator starts it: an intent to its class. */
	private static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		// setup() carries the activity through create, start and resume, so its views and click
		// listeners exist before the test touches them.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// A bare explicit intent with no extras, so screens that read extras see none.
		return build(cls, new Intent(app(), cls)).get();
	}

	/**
	 * Unchecked cast: an id whose view is not a CheckBox throws ClassCastException, which fails
	 * the test rather than returning false.
	 */
	private static boolean checked(Activity act, int id) {
		return ((CheckBox) act.findViewById(id)).isChecked();
	}

	private static SettingData savedMessageSettings() {
		// Reads the message settings from the file at the MISC path, not from any screen, so it
		// shows what was actually written to storage.
		return SettingData.load(app(), app().getPathStore().getPath("MISC"));
	}

	private static int headColor(Activity act) {
		// Expects the header background to be a ColorDrawable; the int it returns is compared with
		// a resolved resource colour.
		return ((ColorDrawable) act.findViewById(R.id.settings_head).getBackground()).getColor();
	}

	// --- one test per screen ---

	@Test
	public void settingsHomeOpensEachEntry() {
		// The class is named by string, so the home starts from an intent that has only a
		// component set.
		Intent intent = new Intent().setClassName(app(), "com.norraVik.activity.SettingActivity");
		ActivityController<SettingActivity> ctrl = build(SettingActivity.class, intent);
		SettingActivity home = ctrl.get();
		// entries and screens are parallel arrays that must keep the same length and order. For
		// example, index 4 clicks settings_entry_common and expects CommonSettingActivity.
		int[] entries = { R.id.settings_entry_account_center, R.id.settings_entry_message,
				R.id.settings_entry_msg_prompt, R.id.settings_entry_privacy, R.id.settings_entry_common,
				R.id.settings_entry_skin, R.id.settings_entry_video_net_tip, R.id.settings_entry_msg_checking,
				R.id.settings_entry_feedback, R.id.settings_entry_net_speed_test, R.id.settings_entry_digital_cert,
				R.id.settings_entry_about };
		String[] screens = { "AccountCenterActivity", "MessageSettingActivity", "MsgPromptSettingActivity",
				"PrivacySettingsActivity", "CommonSettingActivity", "SkinChangeActivity",
				"VideoNetTipSettingActivity", "MsgCheckingActivity", "SettingFeedbackActivity",
				"NetSpeedTestAllActivity", "DigitalCertActivity", "AboutActivity" };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each iteration sees only
			// the start caused by its own click.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals("com.norraVik.activity." + screens[i], next.getComponent().getClassName());
			// the opened screen covers the home; coming back, the entries open again
			ctrl.pause().resume();
		}
		// Opening all twelve screens must never finish the home itself.
		assertFalse(home.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity about = open(AboutActivity.class);
		// Exact strings: a change to the name or version text shown on About breaks these two
		// asserts.
		assertEquals("IMPlayer", text(about, R.id.settings_about_name));
		assertEquals("Version 1.0", text(about, R.id.settings_about_version));
	}

	@Test
	public void messageNoticesAreKeptAndTheServiceAppliesThem() throws Exception {
		// The server is started before the screen opens so the click can reach CoService, whose
		// settings are polled below.
		m_server = BackgroundServer.start();
		MessageSettingActivity act = open(MessageSettingActivity.class);
		assertTrue(checked(act, R.id.settings_message_show_hint));
		assertFalse(checked(act, R.id.settings_message_silent));

		act.findViewById(R.id.settings_message_silent).performClick();
		// The change is applied asynchronously. waitFor polls until the service's silentMode is
		// true, and only then is the status-bar notifier checked as disabled.
		waitFor(() -> CoService.instance.getSettingData().silentMode);
		assertFalse(StatusBarNotifier.isEnabled());

		// A new instance reads the stored state; show-hint stays on because only silent was
		// toggled.
		MessageSettingActivity again = open(MessageSettingActivity.class);
		assertTrue(checked(again, R.id.settings_message_silent));
		assertTrue(checked(again, R.id.settings_message_show_hint));
	}

	@Test
	public void toneAndVibrationAreKept() {
		MsgPromptSettingActivity act = open(MsgPromptSettingActivity.class);
		// One click toggles vibration with no server running. After reopening, vibrate reads off,
		// voice stays on, and the stored SettingData agrees.
		act.findViewById(R.id.settings_msg_prompt_vibrate).performClick();

		MsgPromptSettingActivity again = open(MsgPromptSettingActivity.class);
		assertFalse(checked(again, R.id.settings_msg_prompt_vibrate));
		assertTrue(checked(again, R.id.settings_msg_prompt_voice));
		assertFalse(savedMessageSettings().vibrate);
	}

	@Test
	public void earpieceIsKeptByTheService() throws Exception {
		m_server = BackgroundServer.start();
		CommonSettingActivity act = open(CommonSettingActivity.class);
		// Earpiece starts off. As the two waits below show, the service maps on to
		// STREAM_VOICE_CALL and off to STREAM_MUSIC.
		assertFalse(checked(act, R.id.settings_common_earpiece));

		act.findViewById(R.id.settings_common_earpiece).performClick();
		waitFor(() -> CoService.instance.getSettingData().getStreamType() == AudioManager.STREAM_VOICE_CALL);
		CommonSettingActivity again = open(CommonSettingActivity.class);
		assertTrue(checked(again, R.id.settings_common_earpiece));

		// Toggling again from the reopened instance proves the change works in both directions.
		again.findViewById(R.id.settings_common_earpiece).performClick();
		waitFor(() -> CoService.instance.getSettingData().getStreamType() == AudioManager.STREAM_MUSIC);
		// A third fresh instance must read earpiece off again.
		assertFalse(checked(open(CommonSettingActivity.class), R.id.settings_common_earpiece));
	}

	private static Intent msgHintIntent(int type, String hashKey) {
		// Both extras are needed; the screen keeps its flag per key, as the 4_17 and 4_18 checks
		// show.
		return new Intent(app(), MsgHintSettingActivity.class)
				.putExtra(MsgHintSettingActivity.OBJECT_TYPE, type)
				.putExtra(MsgHintSettingActivity.OBJECT_ID, hashKey);
	}

	@Test
	public void chatDoNotDisturbIsKeptPerChat() {
		// Type 2 with key 4_17 is accepted: the checkbox is usable and starts unchecked.
		MsgHintSettingActivity act = build(MsgHintSettingActivity.class, msgHintIntent(2, "4_17")).get();
		assertFalse(checked(act, R.id.settings_msg_hint_no_notice));
		act.findViewById(R.id.settings_msg_hint_no_notice).performClick();

		assertTrue(checked(build(MsgHintSettingActivity.class, msgHintIntent(2, "4_17")).get(),
				R.id.settings_msg_hint_no_notice));
		// The flag set for 4_17 must not show up for a different key, 4_18.
		assertFalse(checked(build(MsgHintSettingActivity.class, msgHintIntent(2, "4_18")).get(),
				R.id.settings_msg_hint_no_notice));
	}

	@Test
	public void privacyChoicesAreKept() {
		PrivacySettingsActivity act = open(PrivacySettingsActivity.class);
		// Friend verification starts on. After only verification is toggled, searchable must still
		// be on.
		assertTrue(checked(act, R.id.settings_privacy_friend_verify));
		act.findViewById(R.id.settings_privacy_friend_verify).performClick();

		PrivacySettingsActivity again = open(PrivacySettingsActivity.class);
		assertFalse(checked(again, R.id.settings_privacy_friend_verify));
		assertTrue(checked(again, R.id.settings_privacy_searchable));
	}

	@Test
	public void skinIsKeptAndColoursTheHeaders() {
		SkinChangeActivity act = open(SkinChangeActivity.class);
		int green = app().getResources().getColor(R.color.settings_skin_green);
		act.findViewById(R.id.settings_skin_green).performClick();
		// The current screen's header is recoloured as soon as the radio is clicked, before
		// anything is reopened.
		assertEquals(green, headColor(act));

		SkinChangeActivity again = open(SkinChangeActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.settings_skin_green)).isChecked());
		assertEquals(green, headColor(again));
		// A different screen, the settings home, also reads the stored skin for its header.
		assertEquals(green, headColor(open(SettingActivity.class)));
	}

	@Test
	public void videoNetworkTipChoiceIsKept() {
		VideoNetTipSettingActivity act = open(VideoNetTipSettingActivity.class);
		// Ask is the default. Picking Wi-Fi-only is stored in SettingPreferences as
		// PLAY_WIFI_ONLY.
		assertTrue(((RadioButton) act.findViewById(R.id.settings_video_net_tip_ask)).isChecked());
		act.findViewById(R.id.settings_video_net_tip_wifi_only).performClick();

		VideoNetTipSettingActivity again = open(VideoNetTipSettingActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.settings_video_net_tip_wifi_only)).isChecked());
		assertEquals(SettingPreferences.PLAY_WIFI_ONLY, new SettingPreferences(app()).getPlayMode());
	}

	@Test
	public void messageCheckFindsAndFixesWhatKeepsNoticesAway() {
		// Seeds two problems into storage before the screen opens, hints off and silent on, so the
		// check reports a count of 2.
		SettingData data = new SettingData(app());
		data.showHint = false;
		data.silentMode = true;
		// save returns whether writing succeeded; the test stops here if it did not.
		assertTrue(data.save(app().getPathStore().getPath("MISC")));

		MsgCheckingActivity act = open(MsgCheckingActivity.class);
		assertEquals(act.getString(R.string.settings_msg_checking_result_problems, 2),
				text(act, R.id.settings_msg_checking_result));
		// The fix click rewrites both settings. A second instance then reports OK, its fix button
		// is disabled, and storage shows hints on and silent off.
		act.findViewById(R.id.settings_msg_checking_fix).performClick();
		assertEquals(act.getString(R.string.settings_msg_checking_result_ok), text(act, R.id.settings_msg_checking_result));

		MsgCheckingActivity again = open(MsgCheckingActivity.class);
		assertEquals(act.getString(R.string.settings_msg_checking_result_ok), text(again, R.id.settings_msg_checking_result));
		assertFalse(again.findViewById(R.id.settings_msg_checking_fix).isEnabled());
		assertTrue(savedMessageSettings().showHint);
		assertFalse(savedMessageSettings().silentMode);
	}

	// --- the rules around them ---

	@Test
	public void aDoubleTapOnTheHomeOpensOneScreen() {
		SettingActivity home = open(SettingActivity.class);
		// Two taps in a row: only the first starts a screen. The queue holds the privacy intent,
		// and after it, null.
		home.findViewById(R.id.settings_entry_privacy).performClick();
		home.findViewById(R.id.settings_entry_skin).performClick();
		assertEquals(PrivacySettingsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aboutGoesBackToTheMeTab() {
		AboutActivity about = open(AboutActivity.class);
		// Back starts MainActivity with INIT_PAGE 1 and finishes About; -1 is the value read if
		// the extra were missing.
		about.onBackActivity();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(MainActivity.INIT_PAGE, -1));
		assertTrue(about.isFinishing());
	}

	@Test
	public void chatNoticesCannotBeSetWithoutAChat() {
		// Without type and key extras the checkbox is disabled, and type 9 with a key is refused
		// in the same way.
		MsgHintSettingActivity act = build(MsgHintSettingActivity.class,
				new Intent(app(), MsgHintSettingActivity.class)).get();
		assertFalse(act.findViewById(R.id.settings_msg_hint_no_notice).isEnabled());
		assertFalse(build(MsgHintSettingActivity.class, msgHintIntent(9, "4_17")).get()
				.findViewById(R.id.settings_msg_hint_no_notice).isEnabled());
	}

	@Test
	public void messageCheckSendsTheUserToTheSystemWhenItBlocksNotices() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification-manager shadow reports this app's notifications as blocked.
		shadowOf(nm).setNotificationsEnabled(false);
		MsgCheckingActivity act = open(MsgCheckingActivity.class);
		assertEquals(act.getString(R.string.settings_msg_checking_system_off), text(act, R.id.settings_msg_checking_system));
		// With notifications blocked, the fix button starts the platform's app-notification
		// settings for this package.
		act.findViewById(R.id.settings_msg_checking_fix).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
		assertEquals(app().getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
	}

	@Test
	public void leavingTheMessageCheckClearsTheHintsAndGoesToTheMainScreen() {
		// Three pending hints are set; leaving the check must reset the count to 0, open the main
		// screen and finish.
		app().getMsgHintManager().setHintCount(3);
		MsgCheckingActivity act = open(MsgCheckingActivity.class);
		act.onBackActivity();
		assertEquals(0, app().getMsgHintManager().getHintCount());
		assertEquals(MainActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void unknownSkinsAndVideoModesAreRefused() {
		SettingPreferences settings = new SettingPreferences(app());
		// 7 and -1 are refused: both setters return false and the defaults, SKIN_BLUE and
		// PLAY_ASK_ON_MOBILE, stay unchanged.
		assertFalse(settings.setSkin(7));
		assertFalse(settings.setPlayMode(-1));
		assertEquals(SettingPreferences.SKIN_BLUE, settings.getSkin());
		assertEquals(SettingPreferences.PLAY_ASK_ON_MOBILE, settings.getPlayMode());
	}
}
