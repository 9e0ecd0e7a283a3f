/*
 * Drives the activities that other apps open when they answer, and checks what each one shows,
 * starts and whether it finishes. Each activity is built through Robolectric from an Intent shaped
 * like that app's answer: fromWeChat serialises a WeChat response, and ccAnswers fills the CC
 * answer's keys. nextStarted reads the started activities recorded on the shared application.
 * CcAuthTasks.currentTask is static and shared between tests, so noTask clears it after each one.
 */
package com.norraVik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norraVik.ccauth.CcAuthTasks;
import com.norraVik.socialShare.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zallarix.implayer.R;
import com.zallarix.implayer.ccapi.CCEntryActivity;
import com.zallarix.implayer.wxapi.WXEntryActivity;
import com.zallarix.implayer.wxapi.WXPayEntryActivity;
import com.zallarix.libaccsdk.activity.CCDownloadActivity;
import com.zallarix.libaccsdk.auth.AuthResponse;
import com.zallarix.libaccsdk.auth.CcAuth;
import com.zallarix.zm.authmainsdk.modelmsg.ZMWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The entries other apps open: WeChat's answers (sign-in, payment), the CC app's sign-in answer, the CC download page. */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {
	/**
	 * Runs after every test, so a task set by one test can never receive another test's CC answer.
	 */
	@After
	public void noTask() {
		CcAuthTasks.currentTask = null;
	}

	/** WeChat's answer as WeChat hands it to an entry (its token, content and checksum). */
	private static <T extends Activity> T fromWeChat(Class<T> entry, BaseResp resp) {
		Bundle extras = new Bundle();
		// The response writes its own fields, errCode among them, into the bundle that the entry
		// reads back.
		resp.toBundle(extras);
		// The checksum below is computed from this same content string, SDK version 1 and package
		// name, which the extras also carry.
		String content = "weixin://sendresp?appid=" + WxApiManager.APP_ID;
		Intent intent = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
		// setup() takes the activity through create, start and resume, so the entry has handled
		// the answer before the test inspects it.
		return Robolectric.buildActivity(entry, intent).setup().get();
	}

	private static Intent nextStarted() {
		// Each call takes the next recorded start off the application's queue and returns null
		// once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void weChatsSignInAnswerIsToldAndTheEntryCloses() {
		// codes and texts are parallel arrays: codes[i] must produce the toast texts[i]. For
		// example, ERR_SENT_FAILED at index 3 expects errcode_unknown.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED };
		int[] texts = { R.string.errcode_success, R.string.errcode_cancel, R.string.errcode_deny, R.string.errcode_unknown };
		for (int i = 0; i < codes.length; i++) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = codes[i];
			// A fresh entry is built for each code, so each toast and finish check belongs to one
			// answer only.
			WXEntryActivity entry = fromWeChat(WXEntryActivity.class, resp);
			assertEquals(entry.getString(texts[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void aPaymentsAnswerGoesBackToTheBrowser() {
		PayResp unpaid = new PayResp();
		unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		WXPayEntryActivity entry = fromWeChat(WXPayEntryActivity.class, unpaid);
		Intent browser = nextStarted();
		assertEquals(WebBroswerActivity.class.getName(), browser.getComponent().getClassName());
		// A cancel code is used rather than ERR_OK, because ERR_OK is 0 and would match the
		// missing-extra default of 0.
		assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, browser.getIntExtra("_wxapi_baseresp_errcode", 0));
		// The flag is tested with a mask because other flags may be set alongside it.
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(entry.isFinishing());

		// A sign-in response handed to the payment entry is not a payment answer: nothing is
		// started and the entry stays open.
		WXPayEntryActivity other = fromWeChat(WXPayEntryActivity.class, new SendAuth.Resp());
		assertNull(nextStarted());
		assertFalse(other.isFinishing());
	}

	@Test
	public void theCcAppsAnswerReachesTheLoginsSignIn() {
		// A one-element array lets the anonymous callback store a value that the test reads
		// afterwards.
		final String[] heard = new String[1];
		CcAuthTasks.currentTask = new CcAuthTasks.CcAuthTask(LoginActivity.class) {
			@Override
			public void onResult(boolean result, String code, String errStr) {
				heard[0] = result + " " + code + " " + errStr;
			}
		};
		// A result of 0 with a code gives the callback true and c-42, and errStr comes from the
		// KEY_ERR_STR extra, so the expected text is "true c-42 ok".
		CCEntryActivity entry = ccAnswers(0, "{\"result\":0,\"code\":\"c-42\"}");
		assertEquals("true c-42 ok", heard[0]);
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("c-42", login.getStringExtra("cc_auth_code"));
		assertTrue(entry.isFinishing());

		ccAnswers(0, "{\"result\":5}");
		// A non-zero result with no code gives false and an empty code, hence two spaces. The
		// login screen still starts, but without the code extra.
		assertEquals("false  ok", heard[0]);
		assertFalse(nextStarted().hasExtra("cc_auth_code"));

		CcAuthTasks.currentTask = null;
		// With no task set, the entry still finishes but starts nothing.
		assertTrue(ccAnswers(0, "{\"result\":0,\"code\":\"c-43\"}").isFinishing());
		assertNull(nextStarted());
	}

	private static CCEntryActivity ccAnswers(int errCode, String data) {
		Intent intent = new Intent().putExtra(AuthResponse.KEY_ERR_CODE, errCode).putExtra(AuthResponse.KEY_ERR_STR, "ok")
				.putExtra(CcAuth.AuthResult.KEY_DATA, data);
		return Robolectric.buildActivity(CCEntryActivity.class, intent).setup().get();
	}

	@Test
	public void theCcDownloadPageOpensTheBrowser() {
		CCDownloadActivity page = Robolectric.buildActivity(CCDownloadActivity.class).setup().get();
		// The download button opens the download address in a viewer and closes the page. The
		// return button only closes it.
		page.findViewById(R.id.downloadBtn).performClick();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://download.example", browser.getDataString());
		assertTrue(page.isFinishing());

		CCDownloadActivity back = Robolectric.buildActivity(CCDownloadActivity.class).setup().get();
		back.findViewById(R.id.returnBtn).performClick();
		assertTrue(back.isFinishing());
	}

	@Test
	public void aSharedWebPageNeedsAnAddressOfAtMost10240Characters() {
		assertTrue(new ZMWebpageObject("http://127.0.0.1/page").checkArgs());
		assertFalse(new ZMWebpageObject("").checkArgs());
		assertFalse(new ZMWebpageObject("http://" + "a".repeat(10240)).checkArgs());
	}
}
