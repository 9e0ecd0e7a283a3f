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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages: the browser from a chat's link and the About page, the ad at start and its browser, the e-show, a role's page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends GroupScreens {
	/**
	 * Clears the static flag set by aPageThatCannotBeShownOffersItsHelp, so later tests get a
	 * working web view.
	 */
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
		// Every bridge screen used here keeps its web view under the id webbroswer.
		WebView web = web(act, R.id.webbroswer);
		// The queue signal must be taken over (true) and answered by loading the fetch call. These
		// asserts fail if the screen has not set the bridge up.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
		assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
		// The call carries a callbackId of cb_ plus the handler's name, which the answer echoes as
		// its responseId.
		String call = new org.json.JSONArray().put(new org.json.JSONObject().put("handlerName", handler).put("data", data)
				.put("callbackId", "cb_" + handler)).toString();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(call));
		// Gives null when the app sent nothing after the fetch, since the fetch URL is then still
		// the last one loaded.
		return toPage(act);
	}

	/** The message the bridge last handed the page. */
	private static String toPage(Activity act) {
		String url = loaded(act, R.id.webbroswer);
		// 61 is the length of the prefix checked here. The last three characters close the call,
		// and doubled backslashes are undone, leaving the message's JSON. Any other last URL gives
		// null.
		return url.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('") ? url.substring(61, url.length() - 3).replace("\\\\", "\\") : null;
	}

	// ---- one test per job ----

	@Test
	public void aLinkInAChatOpensTheBrowser() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		MainActivity main = signIn("ann");
		int ann = com.norraVik.core.CoService.instance.getUserState().uid;
		String page = m_host + "/ad/1";
		// The link sits between other words, and the test expects it to be found in the text so
		// that the row opens the browser on it.
		bob.call(5, "{\"to\":" + ann + ",\"text\":\"see " + page + " now\",\"time\":1,\"id\":\"b-1\"}");
		ActivityNavigator.switchToChatActivity(main, "0_" + bob.m_uid, "bob");
		ChatActivity chat = follow(main);
		waitFor(() -> ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);
		WebBroswerActivity browser = openRow(chat, R.id.chat_list, 0);
		WebView web = web(browser, R.id.webbroswer);
		assertEquals(page, loaded(browser, R.id.webbroswer));
		// Until the page reports its title, the header shows the URL.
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
		// The products page is the host plus this fixed path. Its title comes from a string
		// resource.
		String products = m_host + "/Default.aspx?type=android";
		assertEquals(products, loaded(browser, R.id.webbroswer));
		assertEquals(browser.getString(R.string.zallarix_product), text(browser, R.id.title));
		WebView web = web(browser, R.id.webbroswer);
		shadowOf(web).getWebViewClient().onPageStarted(web, products, null);
		// The test sets a link hit-test result and sends a touch before following /eshow. The
		// followed page loads in this same view, and back returns from it to the products page.
		shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "x"));
		web.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m_host + "/eshow"));
		assertEquals(m_host + "/eshow", loaded(browser, R.id.webbroswer));
		// The first back steps back in the web view's history. Only the second, with nothing
		// behind, closes the screen.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(products, loaded(browser, R.id.webbroswer));
		assertFalse(browser.isFinishing());
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void anAdSetShowsAtStartAndItsLinkOpensTheAdsBrowser() throws Exception {
		// An ad id stored in the data store makes the start screen show the ad, and the same id
		// appears in its URL, /ad/7.
		app().getDataStore().setStringValue(com.norraVik.view.AdView.AD_ID_KEY, "7");
		AdActivity ad = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
		assertEquals(m_host + "/ad/7", loaded(ad, R.id.ad_web));
		assertEquals("Skip 3", text(ad, R.id.ad_skip));
		// Gaining window focus counts one showing of ad 7 in the statistics.
		ad.onWindowFocusChanged(true);
		assertEquals(1, app().getStatisticsManager().getCount(3, 3, 1, "7"));
		// Back is consumed while the ad shows, so it neither closes nor skips the ad.
		assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(ad.isFinishing());
		WebView web = web(ad, R.id.ad_web);
		// Following a link from the ad opens the ad's own browser and also starts the login
		// screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m_host + "/ad/7/detail"));
		AdWebBroswerActivity page = follow(ad);
		assertEquals(LoginActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertEquals(m_host + "/ad/7/detail", loaded(page, R.id.webbroswer));
		// shown once: the next start goes straight on
		assertEquals(AdWebBroswerActivity.class.getName(), shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAdGoesOnWhenItsTimeIsUp() throws Exception {
		app().getDataStore().setStringValue(com.norraVik.view.AdView.AD_ID_KEY, "7");
		AdActivity ad = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
		// The skip label counts down by the second: from 3, two seconds leave 1, and the third
		// second ends the ad and goes on to login.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("Skip 1", text(ad, R.id.ad_skip));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void theAdsBrowserAnswersThePagesBridgeCalls() throws Exception {
		MainActivity main = signIn("ann");
		String url = m_host + "/ad/7/detail";
		ActivityNavigator.openAdWebBrowser(main, url);
		AdWebBroswerActivity page = follow(main);
		WebView web = web(page, R.id.webbroswer);
		assertEquals(url, loaded(page, R.id.webbroswer));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// A finished page gets the fixed start-up script evaluated in it.
		assertEquals(com.norraVik.misc.WebScripts.PAGE_FINISHED_SCRIPT, shadowOf(web).getLastEvaluatedJavascript());
		// the login token comes from the IM server
		pageCalls(page, "w2cGetLoginToken", "");
		waitFor(() -> String.valueOf(toPage(page)).contains("\"responseId\":\"cb_w2cGetLoginToken\""));
		String token = new org.json.JSONObject(toPage(page)).getString("responseData");
		// This assertEquals is the double form with a delta of 2, so any token of 14 to 18
		// characters passes.
		assertEquals(16, token.length(), 2);
		pageCalls(page, "w2cGetLoginToken", "");
		// A second request is answered with the same token.
		waitFor(() -> String.valueOf(toPage(page)).contains(token));
		// the page's menu on the header's right button tells the page what was chosen
		pageCalls(page, "w2cCustomRightButton", "{\"type\":2,\"items\":[\"Rules\",\"Prizes\"]}");
		page.findViewById(R.id.web_title_right).findViewById(R.id.rl_image_text).performClick();
		android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
		// With type 2 and two items, the right button opens a popup menu. Choosing item 1 sends
		// its index, as the string 1, under c2wClickCustomRightButton.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
		assertEquals("{\"handlerName\":\"c2wClickCustomRightButton\",\"data\":\"1\"}", toPage(page));
		// without it the button shares; a page still loading offers only to refresh
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		int reloads = shadowOf(web).getReloadInvocations();
		page.findViewById(R.id.web_title_right).findViewById(R.id.rl_image_text).performClick();
		android.app.AlertDialog share = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// A page that has started loading again offers a one-item list. Its only choice reloads
		// the page, checked against the reload total taken before.
		assertEquals(1, share.getListView().getAdapter().getCount());
		shadowOf(share).clickOnItem(0);
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
		// back with no page behind closes
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	/** Opens the program's link from outside (SchemeEnteyActivity), as the system does. */
	private static <T extends Activity> T openScheme(String link) throws Exception {
		// The intent targets SchemeEnteyActivity explicitly with the link as its data, and the
		// test follows on to the screen it opens.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app(), SchemeEnteyActivity.class);
		return follow(Robolectric.buildActivity(SchemeEnteyActivity.class, intent).setup().get());
	}

	@Test
	public void theEShowOpensFromItsLinkAndItsPagePicksAPicture() throws Exception {
		signIn("ann");
		EShowActivity show = openScheme("implayer://eshow");
		WebView web = web(show, R.id.eshow_web);
		assertEquals(m_host + "/eshow", loaded(show, R.id.eshow_web));
		Uri[][] picked = new Uri[1][];
		// The callback keeps the picked URIs in picked[0], so they can be checked after the
		// activity result comes back.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> picked[0] = v, null);
		Intent chooser = shadowOf(show).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri photo = Uri.parse("content://media/1");
		// Returning RESULT_OK with the photo's URI as data hands that single URI to the page's
		// callback.
		shadowOf(show).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, picked[0][0]);
		show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(show.isFinishing());
	}

	@Test
	public void aWebLinkOpensInTheZoneBrowserWhichAnswersThePageAndOpensTheProgramsLinks() throws Exception {
		signIn("ann");
		// The web link carries the page address, encoded, in its url parameter, and the zone
		// browser loads it decoded.
		WebBroswerZoneActivity zone = openScheme("implayer://web?url=" + Uri.encode(m_host + "/ad/2"));
		assertEquals(m_host + "/ad/2", loaded(zone, R.id.webbroswer));
		WebView web = web(zone, R.id.webbroswer);
		shadowOf(web).getWebViewClient().onPageFinished(web, m_host + "/ad/2");
		pageCalls(zone, "w2cGetLoginToken", "");
		waitFor(() -> String.valueOf(toPage(zone)).contains("cb_w2cGetLoginToken"));
		// Once signed in, the token is not empty, unlike the signed-out case below.
		assertFalse(new org.json.JSONObject(toPage(zone)).getString("responseData").isEmpty());
		// responseData is itself a JSON string, so it is parsed a second time to reach the
		// platform.
		String info = new org.json.JSONObject(pageCalls(zone, "w2cGetAppInfo", "")).getString("responseData");
		assertEquals("android", new org.json.JSONObject(info).getString("platform"));
		pageCalls(zone, "w2cShowToast", "Saved");
		assertEquals("Saved", toast());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "implayer://eshow"));
		assertEquals(EShowActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
		zone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(zone.isFinishing());
	}

	@Test
	public void aRoleFriendsPageTellsThePageItsRole() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		// Bob adds a role through the raw server. The id it returns must come back from the page
		// below.
		String roleId = bob.call(200, "{\"op\":\"add\",\"name\":\"Knight\",\"server\":\"S1\",\"level\":10}").getString("roleId");
		MainActivity main = signIn("ann");
		Activity roles = click(main, R.id.friend_list_role_friends);
		ListView list = ((FriendRefreshView) roles.findViewById(R.id.role_friend_refresh)).getList();
		// Once loaded, the list holds two rows, and position 1 is clicked to open the role detail
		// page.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		com.norraVik.activity.roleFriend.RoleFriendDetailActivity page = follow(roles);
		assertEquals(m_host + "/mobile/userinfodetail", loaded(page, R.id.webbroswer));
		// bob is a friend: no action to add him
		waitFor(() -> page.findViewById(R.id.web_title_right).getVisibility() == View.GONE);
		WebView web = web(page, R.id.webbroswer);
		shadowOf(web).getWebViewClient().onPageFinished(web, m_host + "/mobile/userinfodetail");
		// The role info comes back as a JSON string inside the answer, so it is parsed twice.
		org.json.JSONObject info = new org.json.JSONObject(new org.json.JSONObject(pageCalls(page, "w2cGetRoleInfo", "")).getString("responseData"));
		assertEquals(roleId, info.getString("roleId"));
		assertTrue(info.getBoolean("isFriend"));
	}

	@Test
	public void aPageThatCannotBeShownOffersItsHelp() throws Exception {
		DebugFlags.WEB_VIEW_INFLATE_ERROR.set(true);
		Intent intent = new Intent(app(), AdWebBroswerActivity.class).putExtra("web_url", m_host + "/ad/3");
		AdWebBroswerActivity page = Robolectric.buildActivity(AdWebBroswerActivity.class, intent).setup().get();
		// With the flag set, the screen has no view with this id, and a fallback button is used
		// instead.
		assertEquals(null, page.findViewById(R.id.webbroswer));
		WebViewActivity help = click(page, R.id.btn);
		// The fallback opens the generic web view screen on the fixed help page.
		assertEquals(com.norraVik.view.WebPageView.HELP_PAGE, loaded(help, R.id.web_page));
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());
	}

	// ---- the rules they rest on ----

	@Test
	public void withoutSignInThePageGetsAnEmptyToken() throws Exception {
		Intent intent = new Intent(app(), AdWebBroswerActivity.class).putExtra("web_url", "127.0.0.1:1/x");
		AdWebBroswerActivity page = Robolectric.buildActivity(AdWebBroswerActivity.class, intent).setup().get();
		assertEquals("http://127.0.0.1:1/x", loaded(page, R.id.webbroswer));
		WebView web = web(page, R.id.webbroswer);
		// This call is made before the page has finished, so no answer can be read yet.
		pageCalls(page, "w2cGetLoginToken", "");
		// the answer waits for the page to finish, then goes out with the start-up messages
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/x");
		waitFor(() -> String.valueOf(toPage(page)).contains("cb_w2cGetLoginToken"));
		assertEquals("", new org.json.JSONObject(toPage(page)).getString("responseData"));
		// other schemes are refused; an unknown handler gets no answer
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ftp://127.0.0.1/f"));
		// Null here means that nothing was loaded after the queue fetch, since toPage finds no
		// message URL.
		assertEquals(null, pageCalls(page, "w2cNoSuchHandler", ""));
	}

	@Test
	public void onlyRealFailuresOfferToRefresh() throws Exception {
		Intent intent = new Intent(app(), AdWebBroswerActivity.class).putExtra("web_url", m_host + "/ad/4");
		AdWebBroswerActivity page = Robolectric.buildActivity(AdWebBroswerActivity.class, intent).setup().get();
		WebView web = web(page, R.id.webbroswer);
		// -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME, for an address other than the page's own,
		// and it leaves the refresh panel hidden.
		shadowOf(web).getWebViewClient().onReceivedError(web, -10, "unsupported scheme", "x:y");
		assertEquals(View.GONE, page.findViewById(R.id.rl_refresh).getVisibility());
		// -6, WebViewClient.ERROR_CONNECT, on the page's own URL shows the panel and the network
		// error toast.
		shadowOf(web).getWebViewClient().onReceivedError(web, -6, "refused", m_host + "/ad/4");
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_refresh).getVisibility());
		assertEquals(page.getString(R.string.network_error), toast());
	}

	@Test
	public void theStartUpTimeIsReportedOnce() throws Exception {
		signIn("ann");
		// Starts the start-up timer after sign-in, just before the ad screen is built.
		com.norraVik.util.StartUpTimer.start();
		Intent intent = new Intent(app(), AdActivity.class).putExtra(com.norraVik.view.AdView.KEY_AD_ID, "8");
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		ad.onWindowFocusChanged(true);
		// The screen gains focus twice. The statistics count both (2 for ad 8), but the server
		// gets a single start-up report.
		ad.onWindowFocusChanged(true);
		waitFor(() -> m_server.getStatReports().size() == 1);
		assertEquals(4L, m_server.getStatReports().get(0).get("statType"));
		assertEquals(2, app().getStatisticsManager().getCount(3, 3, 1, "8"));
	}
}
