package com.norraVik.core;

import static com.norraVik.core.BackgroundServer.signIn;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norraVik.activity.LoginActivity;
import com.norraVik.activity.MainActivity;
import com.zallarix.implayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;

/** Signing in from the login screen through the background service and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private ImServer m_server;

	@Before
	public void setUp() throws Exception {
		m_server = BackgroundServer.start();
	}

	@After
	public void tearDown() {
		CoService.instance.closeService();
		m_server.stop();
	}

	private static Intent nextScreen(LoginActivity login) {
		// Peeks without removing, so the same call works in both the wait and the assert; null
		// means no screen was started.
		return shadowOf(login).peekNextStartedActivity();
	}

	@Test
	public void accountAndPasswordReachTheMainScreen() throws Exception {
		LoginActivity login = signIn("ann", "secret");
		// The reply arrives over the socket, so the test polls until the main screen is started.
		waitFor(() -> nextScreen(login) != null);
		assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
		assertEquals(3, CoService.instance.getLoginState().getState());
		// The screens know who signed in, from what the service saved.
		MainApp app = (MainApp) login.getApplication();
		String uid = String.valueOf(CoService.instance.getUserState().uid);
		assertEquals(uid, app.getCurrentUser().getAccountId());
		assertEquals("ann", app.getCurrentAccountId());
		assertEquals("ann", app.getFileInfo().getAccount());
		assertEquals(uid, app.getFileInfo().getUserId());
	}

	@Test
	public void kickOutLeavesTheScreensWithoutAnAccount() throws Exception {
		LoginActivity login = BackgroundServer.signInAndWait("ann", "secret");
		MainApp app = (MainApp) login.getApplication();
		// The account signs in on another device.
		new RawUser(m_server.getPort(), "ann", "secret").close();
		waitFor(() -> app.getCurrentUser() == null);
		assertNull(app.getFileInfo());
		assertNull(app.getCurrentAccountId());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersReason() throws Exception {
		// Another device created the account.
		new RawUser(m_server.getPort(), "bob", "right").close();

		LoginActivity again = signIn("bob", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast shows the server's refusal text exactly as the server sent it.
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(again));
		assertEquals(0, CoService.instance.getLoginState().getState());
	}

	@Test
	public void emptyFieldIsRefusedOnTheScreen() {
		LoginActivity login = signIn("ann", "");
		// An empty password is refused on the screen itself, so one looper idle is enough and no
		// server reply is awaited.
		ShadowLooper.idleMainLooper();
		assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(login));
	}

	@Test
	public void droppedConnectionReconnectsBySignInAgain() throws Exception {
		LoginActivity login = signIn("cid", "pw");
		waitFor(() -> CoService.instance.getLoginState().getState() == 3);
		m_server.dropConnections();
		// Separate waits for 2 and then 3 prove the state passed through reconnecting rather than
		// simply staying signed in.
		waitFor(() -> CoService.instance.getLoginState().getState() == 2);
		waitFor(() -> CoService.instance.getLoginState().getState() == 3);
	}
}
