package com.norraVik.core;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norraVik.activity.LoginActivity;
import com.norraVik.activity.MainActivity;
import com.zallarix.implayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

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

	private static LoginActivity signIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_account)).setText(account);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		login.findViewById(R.id.login_btn_sign_in).performClick();
		return login;
	}

	private static Intent nextScreen(LoginActivity login) {
		return shadowOf(login).peekNextStartedActivity();
	}

	@Test
	public void accountAndPasswordReachTheMainScreen() throws Exception {
		LoginActivity login = signIn("ann", "secret");
		waitFor(() -> nextScreen(login) != null);
		assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
		assertEquals(3, CoService.instance.getLoginState().getState());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersReason() throws Exception {
		// Another device created the account.
		try (Socket socket = new Socket("127.0.0.1", m_server.getPort())) {
			socket.getOutputStream().write("{\"cmd\":1,\"seq\":1,\"body\":{\"account\":\"bob\",\"password\":\"right\"}}\n"
					.getBytes(StandardCharsets.UTF_8));
			new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}

		LoginActivity again = signIn("bob", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(again));
		assertEquals(0, CoService.instance.getLoginState().getState());
	}

	@Test
	public void emptyFieldIsRefusedOnTheScreen() {
		LoginActivity login = signIn("ann", "");
		ShadowLooper.idleMainLooper();
		assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(login));
	}

	@Test
	public void droppedConnectionReconnectsBySignInAgain() throws Exception {
		LoginActivity login = signIn("cid", "pw");
		waitFor(() -> CoService.instance.getLoginState().getState() == 3);
		m_server.dropConnections();
		waitFor(() -> CoService.instance.getLoginState().getState() == 2);
		waitFor(() -> CoService.instance.getLoginState().getState() == 3);
	}
}
