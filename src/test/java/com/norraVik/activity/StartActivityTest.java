/*
 * Starts StartActivity with different extras and reads the single intent it launches, to check
 * which screen each route reaches. A LoginActivity left alive by building it first counts as a
 * live screen, and that changes where notification routes lead. The first test also follows the
 * route into the login screen and its two mail links.
 */
package com.norraVik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norraVik.core.MainApp;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes (StartActivity.switchJudge) and the login screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private static Intent route(Intent start) {
		// Builds the launcher with the given intent and takes the first activity it started; the
		// result is null if it started none.
		StartActivity act = Robolectric.buildActivity(StartActivity.class, start).setup().get();
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void freshStartReachesTheLoginScreen() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The launcher finishes itself once it has routed.
		assertTrue(start.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_et_account).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_et_password).getVisibility());

		login.findViewById(R.id.login_register_mail).performClick();
		assertEquals(AccountRegisterByMailActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.login_forget_password).performClick();
		assertEquals(RetrievePwdByMailActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void killedServiceWinsOverNotificationsAndRelaunches() {
		// With both extras set, the killed-service route wins, and InitializeActivity still
		// receives the NotifyChat flag.
		Intent start = new Intent().putExtra("service_killed", true).putExtra("NotifyChat", true);
		Intent next = route(start);
		assertEquals(InitializeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("NotifyChat", false));
	}

	@Test
	public void chatNotificationOpensTheChatOnlyWhileAScreenIsLive() {
		Intent notify = new Intent().putExtra("NotifyChat", true)
				.putExtra("NotifyChatHashKey", "u10002").putExtra("NotifyChatName", "Ann");
		// With no live screen, the chat notification falls back to login.
		assertEquals(LoginActivity.class.getName(), route(notify).getComponent().getClassName());

		// Building a LoginActivity makes a screen live, so the same intent now opens ChatActivity
		// with the key passed as KEY_HASHKEY.
		Robolectric.buildActivity(LoginActivity.class).setup();
		Intent next = route(notify);
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("u10002", next.getStringExtra(ActivityNavigator.KEY_HASHKEY));
	}

	@Test
	public void groupChatNotificationOpensTheMainScreenOnItsFirstTab() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		Intent next = route(new Intent().putExtra("NotifyChat", true).putExtra("IsMultiObjMsg", true));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Page 0 is expected; -1 is only the fallback for a missing extra.
		assertEquals(0, next.getIntExtra(MainActivity.INIT_PAGE, -1));
	}

	@Test
	public void remindNotificationWithoutLiveScreenRelaunches() {
		Intent next = route(new Intent().putExtra("NotifyRemindDetail", true));
		assertEquals(InitializeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void finishedDownloadOpensTheDownloadFolder() {
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		// File info is set for an account and the session saved before routing. The route then
		// opens FileSelectActivity with filePath and currentFilePath equal and ending in
		// /download/.
		app.initFileInfo("10001", "Ann");
		app.saveSession();
		Intent next = route(new Intent().putExtra("download_success", true));
		assertEquals(com.norraVik.activity.webdisk.FileSelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(next.getStringExtra("filePath"), next.getStringExtra("currentFilePath"));
		assertTrue(next.getStringExtra("filePath").endsWith("/download/"));
	}

	@Test
	public void reopeningTheProgramReturnsToTheLiveScreen() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		// An intent with no extras, while a screen is live, returns to that screen instead of
		// starting over.
		Intent next = route(new Intent());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
