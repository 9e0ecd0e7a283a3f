/*
 * Plays an external game that asks this app to sign it in. installGame() installs a fake game
 * package with a launcher activity and registers it with the account web service. gameAsks() sends
 * an authorization request the way the game's SDK would and follows to whichever screen the app
 * picks, and answer() reads the response the app sends back to the game. The tests cover the
 * signed-in path, adding an account when no one is signed in, switching between kept accounts, the
 * register and password web pages, and refusals.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.webkit.WebView;

import com.norraVik.auth.activity.AuthReceiveActivity;
import com.norraVik.core.MainApp;
import com.norraVik.opensdk.activity.AddAccountActivity;
import com.norraVik.opensdk.activity.AuthWebBrowserActivity;
import com.norraVik.opensdk.activity.SwitchAccountActivity;
import com.norraVik.opensdk.activity.ZmAuthorizeActivity;
import com.norraVik.opensdk.view.AuthBaseView;
import com.zallarix.implayer.R;
import com.zallarix.zm.authmainsdk.modelbase.BaseInfo;
import com.zallarix.zm.authmainsdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

/** A game signs in with this app's account: the authorization, adding and switching accounts, the account pages. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest extends GroupScreens {
	private static final String GAME = "com.example.dragons";
	/**
	 * The Robolectric application, used for its package manager and for the activities it records
	 * as started.
	 */
	private final MainApp m_app = (MainApp) RuntimeEnvironment.getApplication();

	/** The game is installed, and entered at the account web service as game 7. */
	@Before
	public void installGame() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = GAME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GAME;
		// A signature, a launcher activity and its filter make the package look like an installed,
		// launchable app when the app looks it up.
		info.signatures = new Signature[] { new Signature("0a0b0c") };
		shadowOf(m_app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(GAME, GAME + ".Main");
		shadowOf(m_app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(m_app.getPackageManager()).addIntentFilterForActivity(main, filter);
		// Registers game 7 with the account web service at m_host; reading the whole reply makes
		// sure the call is done before the test starts.
		try (InputStream in = new URL(m_host + "/zmauth?op=addgame&gameId=7&name=Dragons").openStream()) {
			in.readAllBytes();
		}
	}

	/** The game asks for an authorization, as its SDK starts the app; the screen it leads to. */
	private <T extends BaseActivity> T gameAsks(int gameId) throws Exception {
		Bundle extras = new Bundle();
		// The request's state carries "server":3, which turns up in the game info checked in the
		// first test.
		new SendAuth.Req("{\"server\":3}").toBundle(extras);
		extras.putInt(BaseInfo.KEY_GAME_ID, gameId);
		extras.putString(BaseInfo.KEY_PACKAGE, GAME);
		// The receiving activity forwards to another screen; which one depends on the sign-in
		// state, and the caller's type parameter names the one it expects.
		return follow(Robolectric.buildActivity(AuthReceiveActivity.class, new Intent().putExtras(extras)).setup().get());
	}

	/** What the game got back. */
	private SendAuth.Resp answer() throws Exception {
		Intent[] toGame = new Intent[1];
		// Drains the started activities until one belongs to the game's package. App screens are
		// skipped, and once a match is found it is kept across later polls.
		waitFor(() -> {
			Intent i = shadowOf(m_app).getNextStartedActivity();
			toGame[0] = i != null && GAME.equals(i.getComponent().getPackageName()) ? i : toGame[0];
			return toGame[0] != null;
		});
		// The response is rebuilt from that intent's extras.
		return new SendAuth.Resp(toGame[0].getExtras());
	}

	private static void tapAuthorize(BaseActivity act) {
		act.findViewById(R.id.opensdk_btn_auth).performClick();
	}

	// ---- one test per job ----

	@Test
	public void aGameSignsInWithTheSignedInAccount() throws Exception {
		signIn("ann");
		ZmAuthorizeActivity auth = gameAsks(7);
		// The request info holds the game info as JSON: the state's fields, then the package, then
		// a 32-character sign.
		assertTrue(com.norraVik.opensdk.AuthRequestInfo.getInstance().getGameInfo().matches(".*\"server\":3.*\"package\":\"" + GAME + "\",\"sign\":\"\\w{32}\".*"));
		waitFor(() -> text(auth, R.id.opensdk_account_name).equals("ann (ann)"));
		assertEquals(auth.getString(R.string.zmauth_game_asks, "Dragons"), text(auth, R.id.opensdk_game_name));
		tapAuthorize(auth);
		SendAuth.Resp resp = answer();
		assertEquals("ann", resp.deviceAccount);
		assertEquals(m_app.getFileInfo().getUserId(), resp.deviceAccountId);
		// The password handed to the game has 36 characters; only its length is checked.
		assertEquals(36, resp.devicePassword.length());
		assertTrue(auth.isFinishing());
	}

	@Test
	public void withoutSignInTheGameAddsAnAccount() throws Exception {
		// Creates bob on the server and closes the raw connection, so bob exists but is not signed
		// in on the device.
		raw("bob").close();
		AddAccountActivity add = gameAsks(7);
		// Each tap with a field left empty toasts the matching error; the third tap, with both
		// fields filled, signs in and answers the game.
		tapAuthorize(add);
		assertEquals(add.getString(R.string.login_account_empty), toast());
		type(add, R.id.opensdk_et_account, "bob");
		tapAuthorize(add);
		assertEquals(add.getString(R.string.login_password_empty), toast());
		type(add, R.id.opensdk_et_password, "pw");
		tapAuthorize(add);
		assertEquals("bob", answer().deviceAccount);
		assertTrue(add.isFinishing());
	}

	@Test
	public void anAddedAccountIsKeptAndSwitchedTo() throws Exception {
		signIn("ann");
		raw("bob").close();
		// The switcher lists only the accounts kept on the device, here just ann. bob, added next,
		// is kept and appears on the second request.
		SwitchAccountActivity switcher = click(gameAsks(7), R.id.opensdk_link_switch);
		assertEquals(Arrays.asList("ann"), rows(switcher, R.id.opensdk_accounts));
		AddAccountActivity add = click(switcher, R.id.opensdk_link_add);
		type(add, R.id.opensdk_et_account, "bob");
		type(add, R.id.opensdk_et_password, "pw");
		tapAuthorize(add);
		assertEquals("bob", answer().deviceAccount);
		// The switcher finishes once the added account has answered the game.
		assertTrue(switcher.isFinishing());

		SwitchAccountActivity again = click(gameAsks(7), R.id.opensdk_link_switch);
		assertEquals(Arrays.asList("ann", "bob"), rows(again, R.id.opensdk_accounts));
		// Tapping a kept account answers the game at once, with no password typed.
		tapRow(again, R.id.opensdk_accounts, 1);
		assertEquals("bob", answer().deviceAccount);
	}

	@Test
	public void theAccountPagesHandTheirAccountBack() throws Exception {
		AddAccountActivity add = gameAsks(7);
		AuthWebBrowserActivity page = click(add, R.id.opensdk_link_register);
		WebView web = (WebView) page.findViewById(R.id.webbroswer);
		// The register page loads the account service's register URL.
		assertEquals(m_host + "/zmauth/register", shadowOf(web).getLastLoadedUrl());
		pageReturns(web, "carl", "secret");
		returnResult(add, page);
		assertEquals("carl", text(add, R.id.opensdk_et_account));
		// Coming back from the register page fills in the account and clears the password; coming
		// back from the password page fills in the new password.
		assertEquals("", text(add, R.id.opensdk_et_password));

		page = click(add, R.id.opensdk_link_password);
		pageReturns((WebView) page.findViewById(R.id.webbroswer), "carl", "new-pw");
		returnResult(add, page);
		assertEquals("new-pw", text(add, R.id.opensdk_et_password));
		assertTrue(page.isFinishing());
	}

	/** The page calls the app's "zmauth" interface, as its script does once the account is made. */
	private static void pageReturns(WebView web, String account, String password) throws Exception {
		// Looks up the object the page registered as "zmauth" and calls its method by reflection,
		// as the page's script would. setAccessible lets the call through when the bridge class is
		// not public.
		Object bridge = shadowOf(web).getJavascriptInterface("zmauth");
		Method call = bridge.getClass().getMethod("returnAccountResult", String.class, String.class);
		call.setAccessible(true);
		call.invoke(bridge, account, password);
		// Runs the pending main-looper tasks so that work posted by the bridge is done before the
		// test checks.
		ShadowLooper.idleMainLooper();
	}

	// ---- rules and refusals ----

	@Test
	public void refusalsAreShownAndAWrongPasswordIsAskedAgain() throws Exception {
		signIn("ann");
		raw("bob").close();
		// Game 8 was never registered: its name shows as unknown, authorizing toasts the server's
		// "no such game", and the screen stays open.
		ZmAuthorizeActivity unknown = gameAsks(8);
		waitFor(() -> text(unknown, R.id.opensdk_game_name).length() > 0);
		assertEquals(unknown.getString(R.string.zmauth_game_asks, unknown.getString(R.string.zmauth_unknown_game)),
				text(unknown, R.id.opensdk_game_name));
		tapAuthorize(unknown);
		assertEquals("no such game", toast());
		assertFalse(unknown.isFinishing());

		// Keeps bob on the device with a stale password.
		AuthBaseView.addAccount(m_app, "bob", "changed-since");
		SwitchAccountActivity switcher = click(gameAsks(7), R.id.opensdk_link_switch);
		tapRow(switcher, R.id.opensdk_accounts, 1);
		// Picking bob fails on the password and shows a dialog, whose positive button leads to the
		// add-account screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AddAccountActivity add = follow(switcher);
		// The add screen opens with function_flag 2 and bob's name filled in, and nothing has been
		// sent to the game.
		assertEquals(2, add.getIntent().getIntExtra("function_flag", -1));
		assertEquals("bob", text(add, R.id.opensdk_et_account));
		assertNull(shadowOf(m_app).getNextStartedActivity());
	}
}
