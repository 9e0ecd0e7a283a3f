package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norraVik.activity.qrCode.QRCodeAlbumActivity;
import com.norraVik.activity.qrCode.QrcodePCLoginActivity;
import com.norraVik.core.CoService;
import com.norraVik.core.MainApp;
import com.norraVik.core.RawUser;
import com.norraVik.model.DigitalCert;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import zxing.activity.ScanActivity;
import zxing.more.CameraController;
import zxing.view.CaptureManager;

/**
 * The QR screens from the contacts tab's Add friend: the user's card sent to a chat, the camera's
 * scan (real frames read by ZXing) and where its codes lead, the history, a code read from an
 * album picture, a PC signed in by its code, the certificate page's camera scan; then the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeTest extends GroupScreens {
	@Before
	public void allowCamera() {
		// Granted before every test; the permission test denies it again inside its own body,
		// after this has run.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@After
	public void closeCamera() {
		// CameraController keeps its camera in static state, which showCode and the permission
		// test read through getCamera. Releasing it here keeps one test's camera from reaching the
		// next.
		CameraController.release();
	}

	/** Add friend's row 3 (my card), from the main screen. */
	private static QrcodeActivity myCard(MainActivity main) throws Exception {
		// Row index 3 of the add-friend list is the card row; clicking the add button on the main
		// screen opens that list first.
		return openRow(click(main, R.id.friend_list_add), R.id.contacts_list, 3);
	}

	/** Add friend's row 2, the scan, from the main screen; its controller to pause and resume it. */
	private static ActivityController<ScanQrcodeActivity> scanScreen(MainActivity main) throws Exception {
		FindFriendActivity find = click(main, R.id.friend_list_add);
		tapRow(find, R.id.contacts_list, 2);
		// The scan screen is built from the intent the list started, so the returned controller
		// can pause and resume it between codes.
		return Robolectric.buildActivity(ScanQrcodeActivity.class, next(find)).setup();
	}

	/** The camera sees the QR code of text: one preview frame (NV21) of the camera's size. */
	private static void showCode(String text) throws Exception {
		// The camera is opened after the scan screen is set up, so its preview size is only
		// readable after this wait.
		waitFor(() -> CameraController.getCamera() != null);
		Camera.Size size = CameraController.getCamera().getParameters().getPreviewSize();
		// The code is encoded at the preview size so each pixel of the matrix maps to one luma
		// byte of the frame.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width*height luma bytes, then half as many interleaved chroma bytes: a
		// 640x480 preview gives 307200 + 153600 = 460800 bytes. Filling with 128 leaves the chroma
		// neutral, so only the luma carries the code.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int i = 0; i < size.width * size.height; i++) {
			// Byte i is column i % width of row i / width, so i = width + 2 is column 2 of row 1.
			// A set module becomes black (0) and the rest white (255).
			frame[i] = code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
		}
		// Hands the frame to the preview callback the scanner registered, as a real camera would.
		shadowOf(CameraController.getCamera()).invokePreviewCallback(frame);
	}

	/** The next screen the activity opened. */
	private static Intent next(Activity act) throws Exception {
		// Waits until the activity queues a start, then takes it off the queue, so a second call
		// waits for the following screen instead of returning the same one.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	/**
	 * Reads a JSON page from the test server at m_host plus the path, decoded as UTF-8. The PC
	 * login test uses it both to get a new login code and to read who signed in.
	 */
	private JSONObject pcPage(String path) throws Exception {
		try (InputStream in = new URL(m_host + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	// ---- one test per job ----

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myCardIsSentToAFriendsChat() throws Exception {
		// Makes the two accounts friends and keeps the raw connection of the second, which
		// receives the chat push.
		RawUser bob = friends("ann", "bob").get(0);
		MainActivity main = signIn("ann");
		QrcodeActivity card = myCard(main);
		assertEquals("ann", text(card, R.id.qrcode_name));

		SendQrcodeSelectActivity select = click(card, R.id.contacts_action);
		waitFor(() -> rows(select, R.id.send_qrcode_select_list).equals(Arrays.asList("bob")));
		tapRow(select, R.id.send_qrcode_select_list, 0);
		// Confirms the send dialog that tapping the friend opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The pushed body carries the card as a Base64 PNG. Decoding it back through
		// CaptureManager needs NATIVE graphics, which draw real pixels. The result must be the
		// user URI built from 0_ and the signed-in uid.
		byte[] png = Base64.decode(bob.nextPush().getJSONObject("body").getString("image"), Base64.DEFAULT);
		assertEquals("implayer://user?hashkey=0_" + CoService.instance.getUserState().uid,
				CaptureManager.decode(BitmapFactory.decodeByteArray(png, 0, png.length)));
	}

	@Test
	public void scannedCodesLeadWhereTheySay() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		RawUser cid = raw("cid");
		ActivityController<ScanQrcodeActivity> scan = scanScreen(signIn("ann"));
		// Each pair is a scanned text and the class of the screen it must open: a friend, a user
		// who is not a friend, a group and a web address.
		String[][] codes = { { "implayer://user?hashkey=" + bob.key(), FriendDetailActivity.class.getName() },
				{ "implayer://user?hashkey=" + cid.key(), com.norraVik.activity.guest.GuestDetailActivity.class.getName() },
				{ "implayer://group?hashkey=4_7", NorGroupInfoActivity.class.getName() },
				{ "https://example.org/a", "com.norraVik.activity.WebBroswerActivity" } };
		for (String[] code : codes) {
			showCode(code[0]);
			assertEquals(code[1], next(scan.get()).getComponent().getClassName());
			// The screen is paused and resumed before the next code is shown.
			scan.pause().resume();
		}
		// Text that matches none of the routes stays on the scan screen and is shown as a toast.
		showCode("hello");
		assertEquals("Scanned: hello", toast());
	}

	@Test
	public void historyKeepsTheScansNewestFirst() throws Exception {
		ActivityController<ScanQrcodeActivity> scan = scanScreen(signIn("ann"));
		// Scanning one, two, one must leave two rows with one first: the repeat moves the earlier
		// entry to the front instead of adding a third row.
		for (String text : new String[] { "one", "two", "one" }) {
			showCode(text);
			// Each scan's toast is read and cleared, so the later toast check sees only the tap on
			// the history row.
			toast();
			ShadowToast.reset();
			scan.pause().resume();
		}
		ScanHistoryActivity history = click(scan.get(), R.id.scan_qrcode_history);
		assertEquals(Arrays.asList("one", "two"), rows(history, R.id.contacts_list));
		// Row 1 is the older scan, two; tapping it replays its result as a toast.
		tapRow(history, R.id.contacts_list, 1);
		assertEquals("Scanned: two", toast());

		// The action clears the history, leaving the empty message.
		history.findViewById(R.id.contacts_action).performClick();
		assertEquals(history.getString(R.string.scan_history_empty), text(history, R.id.contacts_empty));
		history.findViewById(R.id.contacts_back).performClick();
		assertEquals(true, history.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void codeIsReadFromAnAlbumPicture() throws Exception {
		RawUser cid = raw("cid");
		ActivityController<ScanQrcodeActivity> scan = scanScreen(signIn("ann"));
		// s_pictures is static and shared with PhotosTest, so it is emptied before this test's two
		// pictures are added.
		PhotosTest.s_pictures.clear();
		PhotosTest.s_pictures.add(ToolsTest.qrPicture("implayer://user?hashkey=" + cid.key()));
		// The picture made from null is the one the check below expects to have no readable code.
		PhotosTest.s_pictures.add(ToolsTest.qrPicture(null));
		Robolectric.buildContentProvider(PhotosTest.MediaStandIn.class).create(MediaStore.AUTHORITY);

		QRCodeAlbumActivity album = click(scan.get(), R.id.contacts_action);
		assertEquals(2, rows(album, R.id.contacts_list).size());
		tapRow(album, R.id.contacts_list, 1);
		assertEquals(album.getString(R.string.scan_album_no_code), toast());
		tapRow(album, R.id.contacts_list, 0);
		// The first picture holds the code of a user who is not a friend, so the opened screen
		// carries that user's key as guest_key.
		assertEquals(cid.key(), next(album).getStringExtra("guest_key"));
	}

	@Test
	public void pcIsSignedInByScanningItsCode() throws Exception {
		// The server issues a fresh login code. Its url is the scanned text, and its part from
		// /pclogin on is the page that later reports who signed in.
		String url = pcPage("/pclogin/new").getString("url");
		ActivityController<ScanQrcodeActivity> scan = scanScreen(signIn("ann"));
		showCode(url);
		Intent intent = next(scan.get());
		// The login screen is built from the scan's started intent, which is kept so the same code
		// can be presented a second time below.
		QrcodePCLoginActivity login = Robolectric.buildActivity(QrcodePCLoginActivity.class, intent).setup().get();
		assertEquals("Log in to the PC as ann?", text(login, R.id.pc_login_text));
		login.findViewById(R.id.pc_login_confirm).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("ann", pcPage(url.substring(url.indexOf("/pclogin"))).getString("signedIn"));

		// A code signs one PC in once; Cancel leaves.
		QrcodePCLoginActivity again = Robolectric.buildActivity(QrcodePCLoginActivity.class, intent).setup().get();
		// Clears earlier toasts so the check below reads the refusal of the second use.
		ShadowToast.reset();
		again.findViewById(R.id.pc_login_confirm).performClick();
		assertEquals("this PC login code was used already", toast());
		again.findViewById(R.id.pc_login_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		assertEquals(true, again.isFinishing());
	}

	@Test
	public void certificatePageScansWithTheCamera() throws Exception {
		signIn("ann");
		// A certificate for the signed-in account is installed in the app's data store at the
		// current time, so the page has something to answer with.
		DigitalCert cert = DigitalCert.install(((MainApp) RuntimeEnvironment.getApplication()).getDataStore(), "ann", System.currentTimeMillis());
		DigitalCertScanActivity page = Robolectric.buildActivity(DigitalCertScanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DigitalCertScanActivity.class)).setup().get();
		page.findViewById(R.id.cert_scan_camera).performClick();
		// The camera button starts the scanner for a result. Its intent is reused both to build
		// the scanner and to hand the result back.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
		showCode("implayer-cert://verify?account=ann&challenge=K7Q2");
		waitFor(scanner::isFinishing);
		// Robolectric does not pass results between activities by itself, so the scanner's result
		// code and intent are delivered to the page here.
		shadowOf(page).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// The page must show the certificate's answer to the challenge carried in the scanned
		// code.
		assertEquals(cert.answer("K7Q2"), text(page, R.id.cert_scan_code));
	}

	@Test
	public void groupCardNamesTheGroupAndOpensTheScan() throws Exception {
		RawUser ann = new RawUser(m_server.getPort(), "ann", "pw");
		// A raw connection creates one group, whose id comes back as 1. The connection is closed
		// before the app signs in.
		assertEquals(1, ann.call(1181, "{\"name\":\"raid\"}").getInt("id"));
		ann.close();
		GroupListActivity list = click(signIn("ann"), R.id.friend_list_groups);
		waitFor(() -> rows(list, R.id.norgroup_list).size() == 1);
		NorGroupDetailActivity detail = openRow(list, R.id.norgroup_list, 0);
		// The group's detail has seven rows; row 6 opens the group's card.
		waitFor(() -> rows(detail, R.id.norgroup_list).size() == 7);
		QrcodeActivity card = openRow(detail, R.id.norgroup_list, 6);
		waitFor(() -> text(card, R.id.qrcode_name).equals("raid"));
		assertEquals(card.getString(R.string.qrcode_group_hint), text(card, R.id.qrcode_hint));

		ScanQrcodeNewActivity scan = click(card, R.id.qrcode_scan);
		scan.findViewById(R.id.contacts_back).performClick();
		assertEquals(true, scan.isFinishing());
	}

	// ---- rules and error paths ----

	@Test
	public void scanWithoutTheCameraPermissionAsksOnceThenLeaves() throws Exception {
		// Overrides the grant from allowCamera for this test only.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		ActivityController<ScanQrcodeActivity> scan = scanScreen(signIn("ann"));
		assertEquals(Manifest.permission.CAMERA, shadowOf(scan.get()).getLastRequestedPermission().requestedPermissions[0]);
		// Without the permission the camera is never opened.
		assertNull(CameraController.getCamera());
		// Resuming after the request without a grant shows the refusal and starts a screen whose
		// INIT_PAGE extra is 2.
		scan.pause().resume();
		assertEquals(scan.get().getString(R.string.scan_no_permission), toast());
		assertEquals(2, next(scan.get()).getIntExtra(MainActivity.INIT_PAGE, -1));
	}
}
