/*
 * Drives the walkthrough screens under Robolectric by calling the web view's client hooks directly
 * and reading back the last loaded URL. The bridge's messages to the page also land in that URL.
 * The walkthroughs helper signs ann in, has bob send her an implayer walkthrough link, opens that
 * link from the chat list and marks the page finished. Each page test therefore starts from a
 * loaded walkthrough page. The video test instead builds the controls on a bare screen and drives
 * them through a scripted player.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.norraVik.core.MainApp;
import com.norraVik.core.RawUser;
import com.norraVik.misc.DebugFlags;
import com.norraVik.videoplayer.WebViewWalkthroughVideoController;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** A game's walkthroughs from a link in a chat: their search, a picture of theirs on the whole screen, a page that fails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkthroughTest extends GroupScreens {
	/**
	 * Runs after every test because the flag is static: a test that sets it would otherwise leave
	 * the web views of later tests failing to inflate.
	 */
	@After
	public void flagsOff() {
		DebugFlags.WEB_VIEW_INFLATE_ERROR.set(false);
	}

	private static WebView web(WalkthroughActivity act) {
		return (WebView) act.findViewById(R.id.webbroswer);
	}

	/** The walkthroughs of game g1, from bob's link in the chat; their page has finished. */
	private WalkthroughActivity walkthroughs() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		MainActivity main = signIn("ann");
		int ann = com.norraVik.core.CoService.instance.getUserState().uid;
		// Bob sends ann a chat message whose text is a walkthrough link for game g1. The receiver
		// is ann's uid, read from the signed-in state just above.
		bob.call(5, "{\"to\":" + ann + ",\"text\":\"implayer://walkthrough?game_code=g1\",\"time\":1,\"id\":\"b-1\"}");
		ActivityNavigator.switchToChatActivity(main, "0_" + bob.m_uid, "bob");
		ChatActivity chat = follow(main);
		// The one message must have arrived and been listed before row 0 can be opened.
		waitFor(() -> ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);
		WalkthroughActivity walkthroughs = openRow(chat, R.id.chat_list, 0);
		// Reports the first load as finished, using the URL actually loaded, so the page counts as
		// ready before a test talks to it.
		shadowOf(web(walkthroughs)).getWebViewClient().onPageFinished(web(walkthroughs), shadowOf(web(walkthroughs)).getLastLoadedUrl());
		return walkthroughs;
	}

	/** The message the bridge last handed the page: {handlerName, data}. */
	private static JSONObject toPage(WalkthroughActivity act) throws Exception {
		String url = shadowOf(web(act)).getLastLoadedUrl();
		// The bridge delivers a message by loading a javascript: URL. Offset 61 is the length of
		// the prefix javascript:WebViewJavascriptBridge._handleMessageFromNative(' and the last
		// three characters close the call. What is left is the message's JSON, after its doubled
		// backslashes are undone.
		return new JSONObject(url.substring(61, url.length() - 3).replace("\\\\", "\\"));
	}

	@Test
	public void aGamesWalkthroughsLinkToTheirSearchWhichTellsThePageTheWords() throws Exception {
		WalkthroughActivity main = walkthroughs();
		// The link's game_code is carried over into the page address, with from=app added.
		assertEquals(m_host + "/raiders/main?from=app&game_code=g1", shadowOf(web(main)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_head).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.head_rec).getVisibility());
		// A type=1 walkthrough link is taken over by the app (the call returns true) and opens a
		// second walkthrough screen, the search page, without the main header.
		assertTrue(shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), "implayer://walkthrough?type=1&game_code=g1"));
		WalkthroughActivity search = follow(main);
		assertEquals(m_host + "/raiders/search?from=app&game_code=g1", shadowOf(web(search)).getLastLoadedUrl());
		assertEquals(View.GONE, search.findViewById(R.id.main_head).getVisibility());
		shadowOf(web(search)).getWebViewClient().onPageFinished(web(search), m_host + "/raiders/search");
		type(search, R.id.search_edit, " boss ");
		// The typed words are trimmed, so " boss " reaches the page as boss, sent under
		// c2wSetRaidersSearchKeyword.
		assertEquals("{\"handlerName\":\"c2wSetRaidersSearchKeyword\",\"data\":\"boss\"}", toPage(search).toString());
		((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Pressing the keyboard's search action makes the confirming handler the last message
		// sent.
		assertEquals("c2wSetRaidersSearchKeywordOk", toPage(search).getString("handlerName"));
		search.findViewById(R.id.cancel).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void aWalkthroughsPictureShowsOnTheWholeScreen() throws Exception {
		WalkthroughActivity main = walkthroughs();
		String pic = m_host + "/raiders/pic";
		String call = new JSONArray().put(new JSONObject().put("handlerName", "w2cRaidersPreviewImage")
				.put("data", new JSONObject().put("smallUrl", pic).put("originUrl", pic).toString())).toString();
		shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), "yy://return/_fetchQueue/" + Uri.encode(call));
		WalkthroughPhotoPreviewActivity preview = follow(main);
		assertEquals("Walkthrough picture", text(preview, R.id.contacts_title));
		preview.findViewById(R.id.contacts_back).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void aPageThatFailsOffersARefreshAndABrokenWebViewTheHelp() throws Exception {
		WalkthroughActivity main = walkthroughs();
		String page = shadowOf(web(main)).getLastLoadedUrl();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the page's own URL. The screen
		// answers with a toast and blanks the view with about:blank.
		shadowOf(web(main)).getWebViewClient().onReceivedError(web(main), -2, "no host", page);
		assertEquals(main.getString(R.string.network_error), toast());
		assertEquals("about:blank", shadowOf(web(main)).getLastLoadedUrl());
		// Refresh hides the panel and loads the failed page again, the same URL that was saved
		// before the error.
		main.findViewById(R.id.tv_refresh).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.rl_refresh).getVisibility());
		assertEquals(page, shadowOf(web(main)).getLastLoadedUrl());
		DebugFlags.WEB_VIEW_INFLATE_ERROR.set(true);
		// With the flag set, the web view fails to inflate. Rebuilding the screen from the same
		// intent shows a fallback whose button opens the generic web view screen.
		WalkthroughActivity broken = org.robolectric.Robolectric.buildActivity(WalkthroughActivity.class, main.getIntent()).setup().get();
		assertEquals(WebViewActivity.class.getName(), click(broken, R.id.btn).getClass().getName());
	}

	@Test
	public void theVideoControlsAskBeforeMobileDataAndFollowThePlayer() throws Exception {
		// Built with no intent, this screen only serves as the context for the controls built
		// below.
		WalkthroughActivity act = org.robolectric.Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
		com.norraVik.videoplayer.WebViewLiveParentView anchor = new com.norraVik.videoplayer.WebViewLiveParentView(act);
		WebViewWalkthroughVideoController controls = new WebViewWalkthroughVideoController(act);
		com.norraVik.walkthrought.WalkthroughVideoInfo info = new com.norraVik.walkthrought.WalkthroughVideoInfo();
		info.sources.add("HD", "http://127.0.0.1/v.mp4");
		controls.setWalkthroughInfo(info, 0);
		controls.setAnchorView(anchor);
		boolean[] playing = { false };
		// The player reports a fixed length of 125000 ms and a position of 30000 ms. Only start
		// and pause change its playing flag, so the test can read what the controls did.
		controls.setMediaPlayer(new android.widget.MediaController.MediaPlayerControl() {
			public void start() { playing[0] = true; }
			public void pause() { playing[0] = false; }
			public int getDuration() { return 125000; }
			public int getCurrentPosition() { return 30000; }
			public void seekTo(int pos) { }
			public boolean isPlaying() { return playing[0]; }
			public int getBufferPercentage() { return 42; }
			public boolean canPause() { return true; }
			public boolean canSeekBackward() { return true; }
			public boolean canSeekForward() { return true; }
			public int getAudioSessionId() { return 0; }
		});
		// changeState(2) shows the network tip panel. Continuing from it starts the player and
		// stores always-allow-play in the app's video settings.
		controls.changeState(2);
		assertEquals(View.VISIBLE, controls.findViewById(R.id.rl_network_tip).getVisibility());
		controls.findViewById(R.id.btn_continue_play).performClick();
		assertTrue(playing[0]);
		assertTrue(((MainApp) RuntimeEnvironment.getApplication()).getVideoPlaySetting().isAlwaysAllowPlay());
		controls.updateProgress();
		// Times are shown as mm:ss: 30000 ms is 00:30, and 125000 ms is 125 s, or 02:05.
		assertEquals("00:30 / 02:05", text(controls, R.id.tv_current_time) + " / " + text(controls, R.id.tv_total_time));
		controls.findViewById(R.id.iv_play).performClick();
		assertEquals(false, playing[0]);
		controls.findViewById(R.id.btn_collect).performClick();
		assertEquals("Collected", text(controls, R.id.btn_collect));
	}

	/**
	 * Reads the text of a TextView found under the given view, such as the video controls.
	 */
	private static String text(View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}
}
