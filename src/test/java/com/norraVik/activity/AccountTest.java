/*
 * Drives each account screen as a user would and checks the outcome on both sides. A test signs in
 * through signIn when the screen needs a user, builds the screen directly with open, types and
 * clicks, then uses waitFor because the server's answer arrives later. Results are read from the
 * app (the next started intent, the latest toast, CoService's user state, a freshly opened
 * information screen) and from the server itself, over a raw socket (rawRequest, signInCode) or
 * over HTTP (httpGet). m_app is fetched anew before each test; m_server and m_host come from
 * GroupScreens.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.MainApp;
import com.norraVik.core.RawUser;
import com.norraVik.view.AccountManageView;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import imserver.ImServer;

/**
 * The account screens through the real background service and the IM server stand-in: the
 * account center, the own information and its editors (each change is read back from the
 * server), the password change, registering and recovering by mail, and by phone through the
 * stand-in's web service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends GroupScreens {
	/**
	 * The running Application under Robolectric, cast to MainApp; tests read the current user,
	 * file info and data store through it.
	 */
	private MainApp m_app;

	@Before
	public void setUp() throws Exception {
		m_app = (MainApp) RuntimeEnvironment.getApplication();
	}

	// ---- helpers ----

	private static void signIn(String account, String password) throws Exception {
		LoginActivity login = BackgroundServer.signInAndWait(account, password);
		// The login screen opens the main screen; later screens' routes are checked on their own.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Clearing the intents that sign-in started keeps them out of later checks of which screen
		// was started.
		shadowOf(login).clearNextStartedActivities();
	}

	/**
	 * setClass overrides whatever component the intent carried, so an intent captured from another
	 * screen (the city list's) can be replayed; setup takes the screen through create, start and
	 * resume.
	 */
	private <T extends BaseActivity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(m_app, cls)).setup().get();
	}

	private MyInfomationActivity openMyInfo() {
		return open(MyInfomationActivity.class, new Intent().putExtra(MyInfomationActivity.IS_FROM_CHAT, false));
	}

	/** Waits until the own information shows the text in the row (the profile came from the server). */
	private void assertMyInfoShows(int rowId, String text) throws Exception {
		// A new screen is built on each call, so the row shows what that screen loads, not a value
		// left in an earlier screen.
		MyInfomationActivity info = openMyInfo();
		TextView row = (TextView) info.findViewById(rowId);
		// The row is filled asynchronously; waitFor keeps checking its text until it equals the
		// expected value.
		waitFor(() -> text.equals(row.getText().toString()));
	}

	private static Intent next(BaseActivity act) {
		// peekNextStartedActivity leaves the intent queued, so a test can call next several times
		// and see the same intent; getNextStartedActivity, used for the city intent, removes it.
		return shadowOf(act).peekNextStartedActivity();
	}

	/** One request on a connection of its own; the reply line. */
	private String rawRequest(String... lines) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", m_server.getPort())) {
			OutputStream out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String reply = null;
			// Each line is sent and its single reply line read before the next, so a sign-in line
			// can come before a command on the same connection; only the last reply is returned.
			for (String line : lines) {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				reply = in.readLine();
			}
			return reply;
		}
	}

	private int signInCode(String account, String password) throws Exception {
		// The JSON is built by concatenation, so account and password must hold no quote or
		// backslash; body.code is returned, 0 for a sign-in that succeeds and 1 where these tests
		// expect a wrong password.
		String reply = rawRequest("{\"cmd\":1,\"seq\":1,\"body\":{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}}");
		return new JSONObject(reply).getJSONObject("body").getInt("code");
	}

	private String httpGet(String query) throws Exception {
		// The query is appended as given, so its values must already be URL-safe; m_host is the
		// base address of the web service.
		HttpURLConnection conn = (HttpURLConnection) new URL(m_host + "/funswregister.aspx?" + query).openConnection();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// Reply lines are joined with no separator, so a multi-line reply comes back as
				// one string.
				sb.append(line);
			}
			return sb.toString();
		}
	}

	private static boolean visible(BaseActivity act, int id) {
		// Only the view's own visibility is read; a visible view inside a hidden parent still
		// counts as visible.
		return act.findViewById(id).getVisibility() == View.VISIBLE;
	}

	// ---- one test per job ----

	@Test
	public void accountCenterShowsTheAccountAndLogsOut() throws Exception {
		signIn("ann", "secret");
		AccountCenterActivity center = open(AccountCenterActivity.class, new Intent());
		TextView account = (TextView) center.findViewById(R.id.account_center_account);
		// The account row fills in once the user arrives from the server, showing the account in
		// parentheses, as "(ann)".
		waitFor(() -> account.getText().toString().contains("(ann)"));

		center.findViewById(R.id.account_center_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the logout; login state 0 marks the service as signed out.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> CoService.instance.getLoginState().getState() == 0);
		assertEquals(LoginActivity.class.getName(), next(center).getComponent().getClassName());
		// Logging out also clears the application's current user and file info.
		assertNull(m_app.getCurrentUser());
		assertNull(m_app.getFileInfo());
	}

	@Test
	public void switchAccountSignsOutToTheLoginScreen() throws Exception {
		signIn("ann", "secret");
		AccountCenterActivity center = open(AccountCenterActivity.class, new Intent());
		center.findViewById(R.id.account_center_switch).performClick();
		waitFor(() -> CoService.instance.getLoginState().getState() == 0);
		Intent login = next(center);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Switching account starts the login screen with FLAG_ACTIVITY_CLEAR_TASK, so the
		// signed-in screens are dropped from the task.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void kickOutShowsTheReasonAndOpensTheLoginScreen() throws Exception {
		signIn("ann", "secret");
		AccountCenterActivity center = open(AccountCenterActivity.class, new Intent());
		// A second sign-in of ann on a raw connection, closed straight away, makes the server drop
		// the app's session; the app then shows the server's reason as a toast and starts the
		// login screen.
		new RawUser(m_server.getPort(), "ann", "secret").close();
		waitFor(() -> next(center) != null);
		assertEquals(LoginActivity.class.getName(), next(center).getComponent().getClassName());
		assertEquals("account ann signed in on another connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myInformationShowsTheSignedInUser() throws Exception {
		signIn("ann", "secret");
		MyInfomationActivity info = openMyInfo();
		TextView account = (TextView) info.findViewById(R.id.my_info_account);
		// With no nick set, the nick row shows the account; sex and location show the not-set
		// text.
		waitFor(() -> "ann".equals(account.getText().toString()));
		assertEquals("ann", ((TextView) info.findViewById(R.id.my_info_nick)).getText().toString());
		String notSet = info.getString(R.string.account_not_set);
		assertEquals(notSet, ((TextView) info.findViewById(R.id.my_info_sex)).getText().toString());
		assertEquals(notSet, ((TextView) info.findViewById(R.id.my_info_location)).getText().toString());

		info.findViewById(R.id.my_info_nick_row).performClick();
		// Tapping the nick row starts the nick editor with the current nick as its NICK_NAME
		// extra.
		Intent edit = next(info);
		assertEquals(ModifyNickNameActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("ann", edit.getStringExtra(ModifyNickNameActivity.NICK_NAME));
	}

	@Test
	public void nickNameChangeIsKeptByTheServer() throws Exception {
		signIn("ann", "secret");
		ModifyNickNameActivity edit = open(ModifyNickNameActivity.class,
				new Intent().putExtra(ModifyNickNameActivity.NICK_NAME, "ann"));
		assertEquals("ann", ((EditText) edit.findViewById(R.id.modify_nick_edit)).getText().toString());
		type(edit, R.id.modify_nick_edit, "Annie");
		// The header's action view submits the nick; the test waits for the editor to finish
		// before reading the new nick back.
		edit.findViewById(R.id.account_head_action).performClick();
		waitFor(edit::isFinishing);
		// The new nick is checked twice: in CoService's user state and on a newly opened
		// information screen.
		assertEquals("Annie", CoService.instance.getUserState().nick);
		assertMyInfoShows(R.id.my_info_nick, "Annie");
	}

	@Test
	public void signatureChangeIsKeptByTheServer() throws Exception {
		signIn("ann", "secret");
		ModifySignatureActivity edit = open(ModifySignatureActivity.class,
				new Intent().putExtra(ModifySignatureActivity.SIGNATURE, ""));
		type(edit, R.id.count_edittext, "gone fishing");
		assertEquals("6/25", ((TextView) edit.findViewById(R.id.tv_mul_num)).getText().toString());
		edit.findViewById(R.id.account_head_action).performClick();
		waitFor(edit::isFinishing);
		assertMyInfoShows(R.id.my_info_signature, "gone fishing");
	}

	@Test
	public void sexChoiceIsKeptByTheServer() throws Exception {
		signIn("ann", "secret");
		SexSelectActivity sex = open(SexSelectActivity.class, new Intent());
		// The female choice is an included menu item, so the click goes to its inner
		// menu_item_root view; the screen finishes once the choice is saved.
		sex.findViewById(R.id.sex_select_female).findViewById(R.id.menu_item_root).performClick();
		waitFor(sex::isFinishing);
		assertMyInfoShows(R.id.my_info_sex, sex.getString(R.string.sex_female));
	}

	@Test
	public void provinceAndCityAreKeptByTheServer() throws Exception {
		signIn("ann", "secret");
		// Passing -1 for both keys opens the list with nothing picked; the second open below
		// passes the indices picked here, province 0 and city 1.
		UserLocationProvinceActivity provinces = open(UserLocationProvinceActivity.class, new Intent()
				.putExtra(UserLocationProvinceActivity.newlyPickedProvinceKey, -1)
				.putExtra(UserLocationProvinceActivity.newlyPickedCityKey, -1));
		tapRow(provinces, R.id.location_province_list, 0);
		// Taken with getNextStartedActivity, the city intent leaves the queue and is replayed
		// through open to build the city list.
		Intent cityIntent = shadowOf(provinces).getNextStartedActivity();
		assertEquals(UserLocationCityActivity.class.getName(), cityIntent.getComponent().getClassName());
		assertEquals("Guangdong", cityIntent.getStringExtra(UserLocationCityActivity.provinceKey));

		UserLocationCityActivity cities = open(UserLocationCityActivity.class, cityIntent);
		// Row 1 of Guangdong's cities is Shenzhen, so the information row reads "Guangdong
		// Shenzhen"; picking a city also finishes the province list and returns to the information
		// screen.
		tapRow(cities, R.id.location_city_list, 1);
		waitFor(() -> next(cities) != null);
		assertEquals(MyInfomationActivity.class.getName(), next(cities).getComponent().getClassName());
		assertTrue(provinces.isFinishing());
		assertMyInfoShows(R.id.my_info_location, "Guangdong Shenzhen");

		// Opened again, the list checks the region the server keeps.
		UserLocationProvinceActivity again = open(UserLocationProvinceActivity.class, new Intent()
				.putExtra(UserLocationProvinceActivity.newlyPickedProvinceKey, 0)
				.putExtra(UserLocationProvinceActivity.newlyPickedCityKey, 1));
		ListView list = (ListView) again.findViewById(R.id.location_province_list);
		assertEquals(0, list.getCheckedItemPosition());
		// Row 0 now shows the stored city joined to its province instead of the bare province
		// name.
		assertEquals("Guangdong Shenzhen", list.getAdapter().getItem(0));
	}

	@Test
	public void currentAreaIsKeptByTheServer() throws Exception {
		signIn("ann", "secret");
		XiaoXinCurrentAreaActivity area = open(XiaoXinCurrentAreaActivity.class,
				new Intent().putExtra(XiaoXinCurrentAreaActivity.CURRENT_AREA_DIGIT_ID, "86"));
		ListView list = (ListView) area.findViewById(R.id.current_area_list);
		// The area id "86" marks row 0 as checked; tapping row 1 saves the area shown as "Hong
		// Kong (+852)".
		assertEquals(0, list.getCheckedItemPosition());
		tapRow(area, R.id.current_area_list, 1);
		waitFor(area::isFinishing);
		assertMyInfoShows(R.id.my_info_area, "Hong Kong (+852)");
	}

	@Test
	public void passwordChangeLetsTheNewPasswordSignIn() throws Exception {
		signIn("ann", "secret");
		ModifyPasswordActivity pwd = open(ModifyPasswordActivity.class, new Intent());
		type(pwd, R.id.modify_pwd_old, "secret");
		type(pwd, R.id.modify_pwd_new, "newpass1");
		type(pwd, R.id.modify_pwd_confirm, "newpass1");
		pwd.findViewById(R.id.modify_pwd_submit).performClick();
		waitFor(() -> next(pwd) != null);
		assertEquals(AccountCenterActivity.class.getName(), next(pwd).getComponent().getClassName());
		// After the change the screen returns to the account center with a done toast; the server
		// then refuses the old password with code 1 and accepts the new one with 0.
		assertEquals(pwd.getString(R.string.modify_pwd_done), ShadowToast.getTextOfLatestToast());
		assertEquals(1, signInCode("ann", "secret"));
		assertEquals(0, signInCode("ann", "newpass1"));
	}

	@Test
	public void registeredMailSignsIn() throws Exception {
		AccountRegisterByMailActivity reg = open(AccountRegisterByMailActivity.class, new Intent());
		type(reg, R.id.register_mail_mail, "zoe@mail.example");
		type(reg, R.id.register_mail_nick, "Zoe");
		type(reg, R.id.register_mail_password, "zoepass");
		type(reg, R.id.register_mail_confirm, "zoepass");
		reg.findViewById(R.id.register_mail_submit).performClick();
		waitFor(reg::isFinishing);
		// The done toast names the registered mail; the nick typed here becomes the user's nick
		// after sign-in.
		assertEquals(reg.getString(R.string.register_mail_done, "zoe@mail.example"), ShadowToast.getTextOfLatestToast());

		signIn("zoe@mail.example", "zoepass");
		assertEquals("Zoe", CoService.instance.getUserState().nick);
	}

	@Test
	public void mailedCodeResetsThePassword() throws Exception {
		// A first sign-in of this mail returns 0, so the account exists before the screen asks for
		// a code.
		assertEquals(0, signInCode("bob@mail.example", "forgotten"));
		RetrievePwdByMailActivity retrieve = open(RetrievePwdByMailActivity.class, new Intent());
		// The reset step stays hidden until the server has accepted the request for a code.
		assertFalse(visible(retrieve, R.id.retrieve_mail_step_reset));
		type(retrieve, R.id.retrieve_mail_mail, "bob@mail.example");
		retrieve.findViewById(R.id.retrieve_mail_send_code).performClick();
		waitFor(() -> visible(retrieve, R.id.retrieve_mail_step_reset));
		// The code is read from the server's record of mailed codes, as a user would read it from
		// the mail.
		String code = m_server.getMailedCode("bob@mail.example");
		assertNotNull(code);

		type(retrieve, R.id.retrieve_mail_code, code);
		type(retrieve, R.id.retrieve_mail_password, "remembered");
		type(retrieve, R.id.retrieve_mail_confirm, "remembered");
		retrieve.findViewById(R.id.retrieve_mail_reset).performClick();
		waitFor(retrieve::isFinishing);
		// After a successful reset the server holds no code for the mail, so a code works only
		// once.
		assertNull(m_server.getMailedCode("bob@mail.example"));
		signIn("bob@mail.example", "remembered");
	}

	@Test
	public void phoneRegistrationSignsIn() throws Exception {
		AccountManageActivity manage = open(AccountManageActivity.class,
				new Intent().putExtra(AccountManageView.KEY_MODE, AccountManageView.MODE_REGISTER));
		// Register mode hides the account field; the new account is chosen later, in the password
		// step.
		assertFalse(visible(manage, R.id.account_manage_account));
		type(manage, R.id.account_manage_phone, "13800000001");
		manage.findViewById(R.id.account_manage_next_phone).performClick();
		waitFor(() -> visible(manage, R.id.account_manage_step_code));
		// The SMS code is awaited on its own, since showing the code step does not prove the
		// server has stored it yet.
		waitFor(() -> m_server.getSmsCode("13800000001") != null);

		type(manage, R.id.account_manage_code, m_server.getSmsCode("13800000001"));
		manage.findViewById(R.id.account_manage_next_code).performClick();
		waitFor(() -> visible(manage, R.id.account_manage_step_password));
		type(manage, R.id.account_manage_new_account, "neo");
		type(manage, R.id.account_manage_password, "neopass");
		type(manage, R.id.account_manage_confirm, "neopass");
		manage.findViewById(R.id.account_manage_submit).performClick();
		// The success dialog is matched by its exact message; its positive button starts the login
		// screen, and idling the main looper runs any work the click posted before the intent is
		// read.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "注册成功，使用该账号登陆？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent login = next(manage);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("neo@account.example", login.getStringExtra("account"));

		signIn("neo@account.example", "neopass");
	}

	@Test
	public void phoneResetOfThePasswordSignsIn() throws Exception {
		// Account max is made directly through the web service: first a code is sent to the phone,
		// then adduser takes the name, the hashed password and that code.
		httpGet("act=dy_2980code&phone=13800000002");
		httpGet("act=dy_2980adduser&name=max&phone=13800000002&password="
				+ com.norraVik.util.HashUtil.hash("oldpass") + "&phonecode=" + m_server.getSmsCode("13800000002"));
		// Sign-in takes the plain password while the web service took its hash: "oldpass" signs in
		// after being registered as its hash.
		assertEquals(0, signInCode("max@account.example", "oldpass"));

		AccountManageActivity manage = open(AccountManageActivity.class,
				new Intent().putExtra(AccountManageView.KEY_MODE, AccountManageView.MODE_PASSWORD));
		// Password mode shows the account field and hides the new-account field.
		assertFalse(visible(manage, R.id.account_manage_new_account));
		type(manage, R.id.account_manage_account, "max");
		type(manage, R.id.account_manage_phone, "13800000002");
		manage.findViewById(R.id.account_manage_next_phone).performClick();
		waitFor(() -> visible(manage, R.id.account_manage_step_code));
		waitFor(() -> m_server.getSmsCode("13800000002") != null);
		type(manage, R.id.account_manage_code, m_server.getSmsCode("13800000002"));
		manage.findViewById(R.id.account_manage_next_code).performClick();
		waitFor(() -> visible(manage, R.id.account_manage_step_password));
		type(manage, R.id.account_manage_password, "newpass");
		type(manage, R.id.account_manage_confirm, "newpass");
		manage.findViewById(R.id.account_manage_submit).performClick();
		waitFor(() -> next(manage) != null);
		// The finished reset starts a screen carrying the full account; afterwards only the new
		// password signs in.
		assertEquals("max@account.example", next(manage).getStringExtra("account"));
		assertEquals(0, signInCode("max@account.example", "newpass"));
		assertEquals(1, signInCode("max@account.example", "oldpass"));
	}

	// ---- rules and error paths ----

	@Test
	public void emptyOrTooLongNickIsRefused() throws Exception {
		signIn("ann", "secret");
		ModifyNickNameActivity edit = open(ModifyNickNameActivity.class,
				new Intent().putExtra(ModifyNickNameActivity.NICK_NAME, "ann"));
		// A nick of only spaces counts as empty and a 17-letter nick as too long; both are refused
		// on the device at once, with no wait, and the editor stays open.
		type(edit, R.id.modify_nick_edit, "   ");
		edit.findViewById(R.id.account_head_action).performClick();
		assertEquals(edit.getString(R.string.modify_nick_empty), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.modify_nick_edit, "abcdefghijklmnopq");
		edit.findViewById(R.id.account_head_action).performClick();
		assertEquals(edit.getString(R.string.modify_nick_too_long), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// The server keeps the same rule for any client.
		String signIn = "{\"cmd\":1,\"seq\":1,\"body\":{\"account\":\"raw\",\"password\":\"pw\"}}";
		// Each rawRequest signs in as raw on its own connection, then sends command 34 to set the
		// nick, so the server's own checks answer with CODE_BAD_VALUE and a reason.
		JSONObject empty = new JSONObject(rawRequest(signIn,
				"{\"cmd\":34,\"seq\":2,\"body\":{\"field\":\"nick\",\"nick\":\"\"}}")).getJSONObject("body");
		assertEquals(ImServer.CODE_BAD_VALUE, empty.getInt("code"));
		assertEquals("empty nick", empty.getString("error"));
		JSONObject tooLong = new JSONObject(rawRequest(signIn,
				"{\"cmd\":34,\"seq\":2,\"body\":{\"field\":\"nick\",\"nick\":\"abcdefghijklmnopq\"}}")).getJSONObject("body");
		assertEquals("nick too long", tooLong.getString("error"));
	}

	@Test
	public void wrongOldPasswordIsRefusedWithTheServersReason() throws Exception {
		signIn("ann", "secret");
		ModifyPasswordActivity pwd = open(ModifyPasswordActivity.class, new Intent());
		type(pwd, R.id.modify_pwd_old, "notsecret");
		type(pwd, R.id.modify_pwd_new, "newpass1");
		type(pwd, R.id.modify_pwd_confirm, "newpass2");
		pwd.findViewById(R.id.modify_pwd_submit).performClick();
		// A confirmation that differs is refused on the device, so its toast is there right after
		// the click.
		assertEquals(pwd.getString(R.string.modify_pwd_mismatch), ShadowToast.getTextOfLatestToast());

		type(pwd, R.id.modify_pwd_confirm, "newpass1");
		pwd.findViewById(R.id.modify_pwd_submit).performClick();
		// The old password is checked by the server: its reason comes back as the toast, no screen
		// starts, and the password stays the same.
		waitForToast("wrong old password");
		assertNull(next(pwd));
		assertEquals(0, signInCode("ann", "secret"));
	}

	@Test
	public void unknownMailAndWrongCodeAreRefused() throws Exception {
		RetrievePwdByMailActivity retrieve = open(RetrievePwdByMailActivity.class, new Intent());
		type(retrieve, R.id.retrieve_mail_mail, "not-a-mail");
		retrieve.findViewById(R.id.retrieve_mail_send_code).performClick();
		// A string not in mail form is refused on the device before any request.
		assertEquals(retrieve.getString(R.string.register_mail_bad_mail), ShadowToast.getTextOfLatestToast());

		type(retrieve, R.id.retrieve_mail_mail, "nobody@mail.example");
		retrieve.findViewById(R.id.retrieve_mail_send_code).performClick();
		// An unknown address is refused by the server, and the reset step stays hidden.
		waitForToast("unknown mail");
		assertFalse(visible(retrieve, R.id.retrieve_mail_step_reset));

		assertEquals(0, signInCode("cat@mail.example", "pw"));
		type(retrieve, R.id.retrieve_mail_mail, "cat@mail.example");
		retrieve.findViewById(R.id.retrieve_mail_send_code).performClick();
		waitFor(() -> visible(retrieve, R.id.retrieve_mail_step_reset));
		type(retrieve, R.id.retrieve_mail_code, "wrong");
		type(retrieve, R.id.retrieve_mail_password, "newpass");
		type(retrieve, R.id.retrieve_mail_confirm, "newpass");
		retrieve.findViewById(R.id.retrieve_mail_reset).performClick();
		// A wrong code leaves the screen open and the old password still working.
		waitForToast("wrong code");
		assertFalse(retrieve.isFinishing());
		assertEquals(0, signInCode("cat@mail.example", "pw"));
	}

	@Test
	public void registeredMailCannotRegisterAgain() throws Exception {
		assertEquals(0, signInCode("dan@mail.example", "pw"));
		AccountRegisterByMailActivity reg = open(AccountRegisterByMailActivity.class, new Intent());
		type(reg, R.id.register_mail_mail, "dan@mail.example");
		// No nick is typed; the refusal comes from the server because the mail is already taken.
		type(reg, R.id.register_mail_password, "danpass");
		type(reg, R.id.register_mail_confirm, "danpass");
		reg.findViewById(R.id.register_mail_submit).performClick();
		waitForToast("mail already registered");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void phoneCheckFailsWithoutTheWebService() throws Exception {
		// The web service address is pointed at port 1 on the local host before the screen opens,
		// so any request to it fails.
		m_app.getDataStore().setStringValue(AccountManageActivity.URL_HEAD_KEY, "http://127.0.0.1:1/");
		AccountManageActivity manage = open(AccountManageActivity.class, new Intent());
		type(manage, R.id.account_manage_phone, "12345");
		manage.findViewById(R.id.account_manage_next_phone).performClick();
		// "12345" is refused as a phone number on the device, before any request.
		assertEquals(manage.getString(R.string.account_manage_phone_bad), ShadowToast.getTextOfLatestToast());
		type(manage, R.id.account_manage_phone, "13800000003");
		manage.findViewById(R.id.account_manage_next_phone).performClick();
		// A well-formed number reaches the request, whose failure shows the timeout toast and
		// leaves the code step hidden.
		waitForToast(manage.getString(R.string.access_server_timeout));
		assertFalse(visible(manage, R.id.account_manage_step_code));
	}
}
