package com.norraVik.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.norraVik.activity.AccountManageActivity;
import com.norraVik.activity.LoginActivity;
import com.norraVik.net.NetSpeedTester;
import com.norraVik.view.SettingFeedbackView;
import com.zallarix.implayer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import imserver.ImServer;

/**
 * Test helper and the start's: starts the IM server stand-in on free ports, points every server
 * setting the program reads (IM, web host, account pages, feedback, speed-test targets) at it,
 * gives the device the auto-rotate setting a phone has (off), and creates the real background
 * service, bound as the screens bind it.
 */
public final class BackgroundServer {
	private BackgroundServer() {
	}

	public static ImServer start() throws java.io.IOException {
		ImServer server = ImServer.start(0);
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		app.getDataStore().setStringValue("IM_SERVER", "127.0.0.1:" + server.getPort());
		app.getDataStore().setStringValue(AccountManageActivity.URL_HEAD_KEY, "http://127.0.0.1:" + server.getHttpPort() + "/");
		app.getDataStore().setStringValue(SettingFeedbackView.FEEDBACK_URL_KEY,
				"http://127.0.0.1:" + server.getHttpPort() + "/feedback");
		app.getDataStore().setStringValue("WEB_HOST", "http://127.0.0.1:" + server.getHttpPort());
		app.getDataStore().setStringValue(NetSpeedTester.IMAGE_SERVER_KEY, "127.0.0.1:" + server.getPort());
		app.getDataStore().setStringValue(NetSpeedTester.VOICE_SERVER_KEY, "127.0.0.1:" + server.getPort());
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		CoService service = Robolectric.buildService(CoService.class).create().get();
		Intent intent = new Intent(app, CoService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, CoService.class), service.onBind(intent));
		return server;
	}

	/** Opens the login screen, types the account and password and taps sign in, as a user does. */
	public static LoginActivity signIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_account)).setText(account);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		login.findViewById(R.id.login_btn_sign_in).performClick();
		return login;
	}

	/**
	 * Signs in from the login screen and waits until the screens know the signed-in account, from
	 * the service's signed-in notice, as after a user's sign-in.
	 */
	public static LoginActivity signInAndWait(String account, String password) throws InterruptedException {
		LoginActivity login = signIn(account, password);
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		waitFor(() -> app.getCurrentUser() != null);
		return login;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
