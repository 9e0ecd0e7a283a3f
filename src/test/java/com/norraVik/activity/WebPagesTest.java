package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.norraVik.core.MainApp;
import com.norraVik.core.RawUser;
import com.norraVik.misc.DebugFlags;
import com.sw.library.widget.friendrefreshview.FriendRefreshView;
import com.zallarix.implayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages: the browser from a chat's link and the About page, the ad at start and its browser, the e-show, a role's page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends GroupScreens {
	private String m_host;

	@Before
	public void webHost() {
		m_host = "http://127.0.0.1:" + m_server.getHttpPort();
		app().getDataStore().setStringValue("WEB_HOST", m_host);
	}

	@After
	public void flagsOff() {
		DebugFlags.WEB_VIEW_INFLATE_ERROR.set(false);
	}

	private static MainApp app() {
		return (MainApp) RuntimeEnvironment.getApplication();
	}

	private static WebView web(Activity act, int id) {
		return (WebView) act.findViewById(id);
	}

	private static String loaded(Activity act, int id) {
		return shadowOf(web(act, id)).getLastLoadedUrl();
	}

	/** The page hands the bridge its call of handler (data, callback id); the page's last answer or call, as JSON. */
	private static String pageCalls(Activity act, String handler, String data) throws Exception {
		WebView web = web(act, R.id.webbroswer);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
		assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
		String call = new org.json.JSONArray().put(new org.json.JSONObject().put("handlerName", handler).put("data", data)
				.put("callbackId", "cb_" + handler)).toString();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(call));
		return toPage(act);
	}

	/** The message the bridge last handed the page. */
	private static String toPage(Activity act) {
		String url = loaded(act, R.id.webbroswer);
		return url.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('") ? url.substring(62, url.length() - 3) : null;
	}

	// ---- one test per job ----

	@Test
	public void aLinkInAChatOpensTheBrowser() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		MainActivity main = signIn("ann");
		int ann = com.norraVik.core.CoService.instance.getUserState().uid;
		String page = m_host + "/ad/1";
		bob.call(5, "{\"to\":" + ann + ",\"text\":\"see " + page + " now\",\"time\":1,\"id\":\"b-1\"}");
		ActivityNavigator.switchToChatActivity(main, "0_" + bob.m_uid, "bob");
		ChatActivity chat = follow(main);
		waitFor(() -> ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);
		WebBroswerActivity browser = openRow(chat, R.id.chat_list, 0);
		WebView web = web(browser, R.id.webbroswer);
		assertEquals(page, loaded(browser, R.id.webbroswer));
		assertEquals(page, text(browser, R.id.title));
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Ad 1");
		assertEquals("Ad 1", text(browser, R.id.title));
		// loading shows its progress until it is complete
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.loading_progress).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, browser.findViewById(R.id.loading_progress).getVisibility());
		// a failure blanks the page and offers to refresh, which loads it again
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", page);
		assertEquals(browser.getString(R.string.network_error), toast());
		assertEquals("about:blank", loaded(browser, R.id.webbroswer));
		browser.findViewById(R.id.tv_refresh).performClick();
		assertEquals(View.GONE, browser.findViewById(R.id.rl_refresh).getVisibility());
		assertEquals(page, loaded(browser, R.id.webbroswer));
	}

	@Test
	public void theProductsOfAboutOpenAndBackGoesThroughThePagesSeen() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		WebBroswerActivity browser = click(about, R.id.settings_about_products);
		String products = m_host + "/Default.aspx?type=android";
		assertEquals(products, loaded(browser, R.id.webbroswer));
		assertEquals(browser.getString(R.string.zallarix_product), text(browser, R.id.title));
		WebView web = web(browser, R.id.webbroswer);
		shadowOf(web).getWebViewClient().onPageStarted(web, products, null);
		shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "x"));
		web.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m_host + "/eshow"));
		assertEquals(m_host + "/eshow", loaded(browser, R.id.webbroswer));
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(products, loaded(browser, R.id.webbroswer));
		assertFalse(browser.isFinishing());
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
	}
}
