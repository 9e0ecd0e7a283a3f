/*
 * Exercises the network speed test, feedback and digital-certificate screens under Robolectric.
 * Tests that need a server start one into m_server, usually through signIn, and tearDown closes
 * CoService before stopping it. A port from closedPort stands for a server that is down, and
 * server addresses are written to the app's data store before the screen opens. The scan tests
 * either feed a generated QR picture back as a picker result or pass decoded text as a result
 * extra.
 */
package com.norraVik.activity;

import static com.norraVik.activity.GroupScreens.text;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.MainApp;
import com.norraVik.model.DigitalCert;
import com.norraVik.net.NetSpeedTester;
import com.norraVik.view.SettingFeedbackView;
import com.zallarix.implayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Map;

import imserver.ImServer;

/**
 * The tools: the network speed test (all servers and one), the feedback page and the digital
 * certificate with its scan page, each against the server stand-in where it needs one.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * The Robolectric application, taken once per test instance; the data store and string
	 * resources come from it.
	 */
	private final MainApp m_app = (MainApp) RuntimeEnvironment.getApplication();
	private ImServer m_server = null;

	@After
	public void tearDown() {
		if (m_server != null) {
			CoService.instance.closeService();
			m_server.stop();
		}
	}

	/** Starts the server stand-in and signs the account in from the login screen. */
	private void signIn(String account) throws Exception {
		// Reuses a server the test already started, so signIn may follow an explicit start.
		if (m_server == null) {
			m_server = BackgroundServer.start();
		}
		// Every account here signs in with the password pw.
		BackgroundServer.signInAndWait(account, "pw");
	}

	/** A port on this machine where nothing listens: the server is down. */
	private static int closedPort() throws Exception {
		// Port 0 lets the system choose a free port. The socket closes when the try block ends, so
		// the returned port is free and nothing listens on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	// ---- network speed test ----

	@Test
	public void singleSpeedTestMeasuresTheChatServer() throws Exception {
		m_server = BackgroundServer.start();
		Intent intent = new Intent(m_app, NetSpeedTestSingleActivity.class).putExtra("key", NetSpeedTester.TARGET_IM);
		NetSpeedTestSingleActivity act = Robolectric.buildActivity(NetSpeedTestSingleActivity.class, intent).setup().get();

		assertEquals(m_app.getString(R.string.speed_test_target_im), text(act, R.id.speed_test_single_name));
		assertEquals("127.0.0.1:" + m_server.getPort(), text(act, R.id.speed_test_single_address));
		// Waits for Round trip to appear, then requires every probe answered, for example 5/5 if
		// ROUNDS were 5, and a result starting with a good, fair or poor grade.
		waitFor(() -> text(act, R.id.speed_test_single_result).contains("Round trip"));
		String result = text(act, R.id.speed_test_single_result);
		assertTrue(result, result.contains(NetSpeedTester.ROUNDS + "/" + NetSpeedTester.ROUNDS + " answered"));
		assertTrue(result, result.startsWith(m_app.getString(R.string.speed_test_good))
				|| result.startsWith(m_app.getString(R.string.speed_test_fair))
				|| result.startsWith(m_app.getString(R.string.speed_test_poor)));
	}

	@Test
	public void allSpeedTestListsEveryServerAndOpensOne() throws Exception {
		m_server = BackgroundServer.start();
		// The image server points at the HTTP port and the voice server at a closed port, so one
		// row succeeds and one fails.
		m_app.getDataStore().setStringValue(NetSpeedTester.IMAGE_SERVER_KEY, "127.0.0.1:" + m_server.getHttpPort());
		m_app.getDataStore().setStringValue(NetSpeedTester.VOICE_SERVER_KEY, "127.0.0.1:" + closedPort());
		NetSpeedTestAllActivity act = Robolectric.buildActivity(NetSpeedTestAllActivity.class,
				new Intent(m_app, NetSpeedTestAllActivity.class)).setup().get();

		LinearLayout list = act.findViewById(R.id.speed_test_all_list);
		// Three rows in fixed order: chat, image, voice.
		assertEquals(3, list.getChildCount());
		TextView voice = list.getChildAt(2).findViewById(R.id.speed_test_item_result);
		// The failing voice row is awaited. The image row counts connects answered rather than
		// round trips.
		waitFor(() -> voice.getText().toString().startsWith("Failed"));
		String im = ((TextView) list.getChildAt(0).findViewById(R.id.speed_test_item_result)).getText().toString();
		String image = ((TextView) list.getChildAt(1).findViewById(R.id.speed_test_item_result)).getText().toString();
		assertTrue(im, im.contains("Round trip"));
		assertTrue(image, image.contains(NetSpeedTester.ROUNDS + "/" + NetSpeedTester.ROUNDS + " connects answered"));

		// Clicking row 1 opens the single test with TARGET_IMAGE as its key.
		list.getChildAt(1).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(NetSpeedTestSingleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NetSpeedTester.TARGET_IMAGE, next.getStringExtra("key"));
	}

	@Test
	public void speedTestOfAServerThatIsDownFails() throws Exception {
		// IM_SERVER is set to a closed port with no server running, so the measurement must fail.
		m_app.getDataStore().setStringValue("IM_SERVER", "127.0.0.1:" + closedPort());
		NetSpeedTestSingleActivity act = Robolectric.buildActivity(NetSpeedTestSingleActivity.class,
				new Intent(m_app, NetSpeedTestSingleActivity.class).putExtra("key", NetSpeedTester.TARGET_IM)).setup().get();
		waitFor(() -> text(act, R.id.speed_test_single_result).startsWith("Failed"));
	}

	@Test
	public void speedTestOfAnUnknownServerSaysSo() {
		NetSpeedTestSingleActivity act = Robolectric.buildActivity(NetSpeedTestSingleActivity.class,
				new Intent(m_app, NetSpeedTestSingleActivity.class).putExtra("key", "nowhere")).setup().get();
		// An unknown key is named in the title, and the retry button is disabled.
		assertEquals(m_app.getString(R.string.speed_test_unknown_target, "nowhere"), text(act, R.id.speed_test_single_name));
		assertFalse(act.findViewById(R.id.speed_test_single_again).isEnabled());
	}

	// ---- feedback ----

	@Test
	public void feedbackReachesTheServer() throws Exception {
		signIn("ann");
		SettingFeedbackActivity act = Robolectric.buildActivity(SettingFeedbackActivity.class,
				new Intent(m_app, SettingFeedbackActivity.class)).setup().get();

		((EditText) act.findViewById(R.id.feedback_content)).setText("The chat list scrolls slowly");
		// Sending shows a toast and finishes the page at once. The server receives the feedback
		// later, so its list is polled.
		act.findViewById(R.id.feedback_send).performClick();
		assertEquals(m_app.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());

		waitFor(() -> m_server.getFeedback().size() == 1);
		Map<String, Object> got = m_server.getFeedback().get(0);
		// Besides the content, the request carries passport, the signed-in uid as a long, and
		// platform android.
		assertEquals("The chat list scrolls slowly", got.get("content"));
		assertEquals("ann", got.get("passport"));
		assertEquals((long) CoService.instance.getUserState().uid, got.get("uid"));
		assertEquals("android", got.get("platform"));
	}

	@Test
	public void emptyFeedbackIsRefusedOnThePage() {
		SettingFeedbackActivity act = Robolectric.buildActivity(SettingFeedbackActivity.class,
				new Intent(m_app, SettingFeedbackActivity.class)).setup().get();
		((EditText) act.findViewById(R.id.feedback_content)).setText("   ");
		act.findViewById(R.id.feedback_send).performClick();
		assertEquals(m_app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}

	@Test
	public void leavingWithUnsentFeedbackAsksFirst() {
		SettingFeedbackActivity act = Robolectric.buildActivity(SettingFeedbackActivity.class,
				new Intent(m_app, SettingFeedbackActivity.class)).setup().get();
		((EditText) act.findViewById(R.id.feedback_content)).setText("draft");
		act.findViewById(R.id.feedback_back).performClick();
		// Back with a draft asks first. The page finishes only after the positive button is
		// clicked and the main looper runs its queued work.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(act.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
	}

	// ---- digital certificate ----

	@Test
	public void certificateIsInstalledShownAndRemoved() throws Exception {
		signIn("ann");
		// Settings home -> Digital certificate, as the user goes.
		SettingActivity home = Robolectric.buildActivity(SettingActivity.class,
				new Intent(m_app, SettingActivity.class)).setup().get();
		home.findViewById(R.id.settings_entry_digital_cert).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		DigitalCertActivity act = Robolectric.buildActivity(DigitalCertActivity.class, open).setup().get();
		assertEquals(m_app.getString(R.string.cert_account, "ann"), text(act, R.id.cert_account));
		// Before install: no certificate is shown and the scan button is hidden.
		assertEquals(m_app.getString(R.string.cert_none), text(act, R.id.cert_status));
		assertEquals(View.GONE, act.findViewById(R.id.cert_scan).getVisibility());

		act.findViewById(R.id.cert_install).performClick();
		// The install click stores a certificate for the account in the data store; its serial is
		// then shown and scan becomes visible.
		DigitalCert cert = DigitalCert.load(m_app.getDataStore(), "ann");
		assertNotNull(cert);
		assertEquals(m_app.getString(R.string.cert_installed), text(act, R.id.cert_status));
		assertEquals(m_app.getString(R.string.cert_serial, cert.getSerial()), text(act, R.id.cert_serial));
		assertEquals(View.VISIBLE, act.findViewById(R.id.cert_scan).getVisibility());

		act.findViewById(R.id.cert_scan).performClick();
		assertEquals(DigitalCertScanActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		act.findViewById(R.id.cert_remove).performClick();
		// Removal is confirmed in a dialog, and idling runs the click's work before the store is
		// read again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(DigitalCert.load(m_app.getDataStore(), "ann"));
		assertEquals(m_app.getString(R.string.cert_none), text(act, R.id.cert_status));
	}

	@Test
	public void certificatePageWithoutSignInOffersNothing() {
		DigitalCertActivity act = Robolectric.buildActivity(DigitalCertActivity.class,
				new Intent(m_app, DigitalCertActivity.class)).setup().get();
		// Without sign-in the page says so and hides the install button.
		assertEquals(m_app.getString(R.string.cert_not_signed_in), text(act, R.id.cert_status));
		assertEquals(View.GONE, act.findViewById(R.id.cert_install).getVisibility());
	}

	/** A PNG picture of a QR code of text (null: a blank picture). */
	static File qrPicture(String text) throws Exception {
		// A 300 by 300 white picture. The QR matrix is encoded at the same size, so each set cell
		// maps one-to-one to a black pixel.
		int size = 300;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		if (text != null) {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (matrix.get(x, y)) {
						bitmap.setPixel(x, y, Color.BLACK);
					}
				}
			}
		}
		// nanoTime keeps each file name in the cache directory distinct between calls.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr-" + System.nanoTime() + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Opens the scan page, picks the picture as the picker would return it, and waits for the answer. */
	private DigitalCertScanActivity scanPicture(File picture) {
		DigitalCertScanActivity act = Robolectric.buildActivity(DigitalCertScanActivity.class,
				new Intent(m_app, DigitalCertScanActivity.class)).setup().get();
		act.findViewById(R.id.cert_scan_pick).performClick();
		// The pick button starts ACTION_GET_CONTENT for a result. receiveResult hands back the
		// file URI as a picker would.
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return act;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedCertificateRequestIsAnsweredWithTheCode() throws Exception {
		signIn("ann");
		// A certificate is installed for ann at the current time. Its answer to the challenge K7Q2
		// is the code expected on screen, 6 characters long.
		DigitalCert cert = DigitalCert.install(m_app.getDataStore(), "ann", System.currentTimeMillis());
		File picture = qrPicture("implayer-cert://verify?account=ann&challenge=K7Q2");

		DigitalCertScanActivity act = scanPicture(picture);
		// The code appears after decoding, so the field is polled until it is filled.
		waitFor(() -> text(act, R.id.cert_scan_code).length() > 0);
		assertEquals(cert.answer("K7Q2"), text(act, R.id.cert_scan_code));
		assertEquals(6, text(act, R.id.cert_scan_code).length());
		assertEquals(m_app.getString(R.string.cert_scan_code_hint), text(act, R.id.cert_scan_result));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureWithoutQrCodeIsTold() throws Exception {
		signIn("ann");
		// A blank white picture holds no code: the no-code message appears and the code field
		// stays empty.
		DigitalCertScanActivity act = scanPicture(qrPicture(null));
		waitFor(() -> text(act, R.id.cert_scan_result).equals(m_app.getString(R.string.cert_scan_no_code)));
		assertEquals("", text(act, R.id.cert_scan_code));
	}

	private DigitalCertScanActivity scanText(String text) {
		return Robolectric.buildActivity(DigitalCertScanActivity.class,
				new Intent(m_app, DigitalCertScanActivity.class).putExtra("result", text)).setup().get();
	}

	@Test
	public void scannedCodesThatCannotBeAnsweredAreTold() throws Exception {
		signIn("ann");
		// Three refusals in turn: text that is not a certificate request, a request before any
		// certificate exists, and a request for bob once one is installed for ann.
		DigitalCertScanActivity notCert = scanText("https://example.org/");
		assertEquals(m_app.getString(R.string.cert_scan_not_cert), text(notCert, R.id.cert_scan_result));

		DigitalCertScanActivity noCert = scanText("implayer-cert://verify?account=ann&challenge=1");
		assertEquals(m_app.getString(R.string.cert_scan_no_cert), text(noCert, R.id.cert_scan_result));

		DigitalCert.install(m_app.getDataStore(), "ann", System.currentTimeMillis());
		DigitalCertScanActivity other = scanText("implayer-cert://verify?account=bob&challenge=1");
		assertEquals(m_app.getString(R.string.cert_scan_other_account, "bob"), text(other, R.id.cert_scan_result));
		assertEquals("", text(other, R.id.cert_scan_code));
	}

	@Test
	public void backFromTheScanPageReturnsToTheCertificatePage() throws Exception {
		signIn("ann");
		// Any text will do here; back from the scan page starts DigitalCertActivity.
		DigitalCertScanActivity act = scanText("x");
		act.onBackActivity();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(DigitalCertActivity.class.getName(), next.getComponent().getClassName());
	}
}
