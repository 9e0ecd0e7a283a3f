/*
 * Drives the main screen's community tab as its web page would, through the page-to-app bridge.
 * pageCalls feeds the bridge the same two URLs a page sends, so each test asks for a screen by
 * handler name and then asserts on that screen. The tests cover plain and forum posts, recommended
 * and played games, the game center's download, a post page's input bar, the trailer player and a
 * page's live video. page() reads the served pages straight from the server's HTTP host, so a test
 * can check what the server now shows apart from the web view.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The community: its page on the main screen, posts, games, the game center, the browser, videos. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends GroupScreens {
	/** The page (its web view webId) calls the bridge's handler with data; the screen it opens, if any. */
	static void pageCalls(Activity act, int webId, String handler, String data) throws Exception {
		// Two loads are faked: the first says messages are queued, the second delivers them. A
		// page call takes effect only when both are fed in this order.
		WebView web = (WebView) act.findViewById(webId);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
		// One queued message is built as a JSON array of {handlerName, data, callbackId}. The
		// callback id "cb_" plus the handler lets a test find the bridge's reply in the URL loaded
		// next.
		String call = new org.json.JSONArray().put(new org.json.JSONObject().put("handlerName", handler).put("data", data)
				.put("callbackId", "cb_" + handler)).toString();
		// Uri.encode percent-encodes the JSON so it fits in the URL's path.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(call));
	}

	private static void back(Activity act) {
		// The key event goes to onKeyDown directly, so the screen's own back handling runs: for
		// example, hiding controls before closing.
		act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
	}

	/** The community tab of the main screen, its game's page loaded. */
	private MainActivity community() throws Exception {
		MainActivity main = signIn("ann");
		main.findViewById(R.id.main_tab_community).performClick();
		WebView web = (WebView) main.findViewById(R.id.web_community);
		// The tab counts as ready only once the web view's last load is the page of game 1, at
		// m_host + "/community/1".
		waitFor(() -> (m_host + "/community/1").equals(shadowOf(web).getLastLoadedUrl()));
		return main;
	}

	@Test
	public void theCommunityTabShowsTheGamesPageAndAPostGoesOnIt() throws Exception {
		MainActivity main = community();
		// the tab's page gets its login token; live video is a post's page's
		WebView web = (WebView) main.findViewById(R.id.web_community);
		// The shadow web view loads nothing itself, so the page's finish is signalled by hand
		// before the page makes its calls.
		shadowOf(web).getWebViewClient().onPageFinished(web, m_host + "/community/1");
		pageCalls(main, R.id.web_community, "w2cGetLoginToken", "");
		// The reply arrives as a URL loaded into the web view and is matched by its callback id.
		// The next line checks that the reply's responseData is not an empty string.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("cb_w2cGetLoginToken"));
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("\"responseData\":\"\""));
		// The served tab page offers no live video; only a post's page does, as the last test
		// shows.
		assertFalse(page("/community/1").contains("w2cPlayLive"));
		// With "forum" 0 the bridge opens the plain post screen; with 1, as in the next test, it
		// opens the forum post screen.
		pageCalls(main, R.id.web_community, "w2cCreatePost", "{\"forum\":0}");
		CommunityCreateNewPostActivity post = follow(main);
		assertEquals(post.getString(R.string.community_post_game, "Star Quest"), text(post, R.id.community_post_game));
		post.findViewById(R.id.contacts_action).performClick();
		// Sending with no text is refused with a toast.
		assertEquals(post.getString(R.string.community_post_empty), toast());
		type(post, R.id.community_post_text, "Who plays tonight?");
		// Earlier toasts are cleared so the next check sees only the toast from the following
		// click.
		ShadowToast.reset();
		post.findViewById(R.id.contacts_action).performClick();
		assertEquals(post.getString(R.string.community_post_sent), toast());
		assertTrue(post.isFinishing());
		// The game's page then lists the post as its text, a middle dot and the author's name.
		assertTrue(page("/community/1").contains("Who plays tonight? \u00b7 ann"));
	}

	/** The page at path of the stand-in's listener. */
	private String page(String path) throws Exception {
		// The whole body is read as UTF-8 text.
		try (java.io.InputStream in = new java.net.URL(m_host + path).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	public void aForumPostTakesItsGameRoleFriendsAndNeedsATitle() throws Exception {
		friends("ann", "bob");
		// Ann's raw session adds the role Mira and expects code 0. It is closed before the app
		// signs in as ann.
		try (com.norraVik.core.RawUser ann = new com.norraVik.core.RawUser(m_server.getPort(), "ann", "pw")) {
			assertEquals(0, code(ann, 200, "{\"op\":\"add\",\"scope\":\"\",\"name\":\"Mira\",\"server\":\"North\",\"level\":9}"));
		}
		MainActivity main = community();
		pageCalls(main, R.id.web_community, "w2cCreatePost", "{\"forum\":1}");
		ForumCreateNewPostActivity post = follow(main);
		CommunityCreatePostSelectGameActivity games = click(post, R.id.community_post_game);
		// The game picker lists four games. Row 2, the third, is Sea Kingdom, which the server
		// records as game 3 below.
		waitFor(() -> rows(games, R.id.contacts_list).size() == 4);
		tapRow(games, R.id.contacts_list, 2);
		assertTrue(games.isFinishing());
		assertEquals(post.getString(R.string.community_post_game, "Sea Kingdom"), text(post, R.id.community_post_game));
		CommunitySelectRoleActivity roles = click(post, R.id.community_post_role);
		// The only role row is Mira, the one just added.
		waitFor(() -> rows(roles, R.id.role_list_list).size() == 1);
		tapRow(roles, R.id.role_list_list, 0);
		assertEquals(post.getString(R.string.community_post_role, "Mira"), text(post, R.id.community_post_role));
		CommunitySelectFriendActivity friends = click(post, R.id.community_post_at);
		// Only bob is offered, as ann's only friend.
		assertEquals(java.util.Arrays.asList("bob"), rows(friends, R.id.contacts_list));
		friends.findViewById(R.id.contacts_action).performClick();
		// Confirming with nobody picked is refused with a toast.
		assertEquals(post.getString(R.string.community_no_friend_picked), toast());
		tapRow(friends, R.id.contacts_list, 0);
		friends.findViewById(R.id.contacts_action).performClick();
		assertEquals(post.getString(R.string.community_post_at, "@bob"), text(post, R.id.community_post_at));
		type(post, R.id.community_post_text, "Guild meets at dawn");
		ShadowToast.reset();
		post.findViewById(R.id.contacts_action).performClick();
		// Unlike the plain post, a forum post with text but no subject is refused.
		assertEquals(post.getString(R.string.community_post_no_subject), toast());
		type(post, R.id.community_post_subject, "Dawn raid");
		post.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> m_server.getCommunityPosts().size() == 1);
		Map<String, Object> sent = m_server.getCommunityPosts().get(0);
		// The recorded game is compared with 3L because an Integer 3 never equals a Long.
		assertEquals(3L, sent.get("game"));
		assertEquals("Dawn raid", sent.get("title"));
		assertEquals(java.util.Arrays.asList("bob"), sent.get("at"));
		// The page of game 3 shows the forum post as "[Forum] " plus the title, a colon and the
		// text.
		assertTrue(page("/community/3").contains("[Forum] Dawn raid: Guild meets at dawn"));
	}

	@Test
	public void aForumPostIsBroughtBackWithItsTitleAndTextWhenPicturesAreAdded() throws Exception {
		// Two pictures are placed on the device for the album screen to list.
		PhotosTest.devicePictures("a.png", "b.png");
		MainActivity main = community();
		pageCalls(main, R.id.web_community, "w2cCreatePost", "{\"forum\":1}");
		ForumCreateNewPostActivity post = follow(main);
		type(post, R.id.community_post_subject, "Dawn raid");
		PhotoAlbumActivity albums = click(post, R.id.community_post_pics);
		// Album row 1 is opened, and both of its pictures are picked and confirmed.
		PhotoSelectActivity photos = openRow(albums, R.id.chat_page_list, 1);
		tapRow(photos, R.id.chat_page_list, 0);
		tapRow(photos, R.id.chat_page_list, 1);
		photos.findViewById(R.id.chat_page_action).performClick();
		broughtBack(photos, albums);
		back(albums);
		// Pressing back on the albums starts the post screen again with FLAG_ACTIVITY_SINGLE_TOP,
		// so the post screen keeps its subject.
		android.content.Intent again = shadowOf(albums).peekNextStartedActivity();
		assertEquals(ForumCreateNewPostActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		broughtBack(albums, post);
		// The label is formatted with the counts 2 and 9, 2 being the pictures just chosen.
		assertEquals(post.getString(R.string.community_post_pics, 2, 9), text(post, R.id.community_post_pics));
		assertEquals("Dawn raid", text(post, R.id.community_post_subject));
	}

	@Test
	public void aRecommendedGamePlayedJoinsTheGamesPlayedWhoseRowOpensItsPage() throws Exception {
		MainActivity main = community();
		pageCalls(main, R.id.web_community, "w2cOpenRecommendGames", "");
		CommunityRecommendGameListActivity recommend = follow(main);
		// Four games are recommended at first. Tapping row 1, Dragon Valley, adds it to the games
		// played, and it then drops off this list, leaving three.
		waitFor(() -> rows(recommend, R.id.contacts_list).size() == 4);
		tapRow(recommend, R.id.contacts_list, 1);
		assertEquals(recommend.getString(R.string.community_playing_added), toast());
		waitFor(() -> rows(recommend, R.id.contacts_list).size() == 3);
		assertFalse(rows(recommend, R.id.contacts_list).toString().contains("Dragon Valley"));
		pageCalls(main, R.id.web_community, "w2cOpenPlayingGames", "{}");
		PlayingGamesListActivity playing = follow(main);
		waitFor(() -> rows(playing, R.id.contacts_list).size() == 1);
		assertTrue(rows(playing, R.id.contacts_list).get(0).startsWith("Dragon Valley"));
		CommunityWebBroswerActivity page = openRow(playing, R.id.contacts_list, 0);
		// Dragon Valley's row opens the page of game 2 in the browser screen.
		assertEquals(m_host + "/community/2", shadowOf((WebView) page.findViewById(R.id.webbroswer)).getLastLoadedUrl());
	}

	@Test
	public void theGameCenterDownloadsAGameFromTheServer() throws Exception {
		MainActivity main = community();
		pageCalls(main, R.id.web_community, "w2cOpenGameList", "");
		com.norraVik.activity.gameCenter.GameListActivity center = follow(main);
		// the downloader's service (in the program's process) starts as the system would start it
		android.content.Intent service = shadowOf(center.getApplication()).getNextStartedService();
		org.robolectric.Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class,
				service).create().startCommand(0, 1);
		waitFor(() -> rows(center, R.id.contacts_list).size() == 4);
		// Each of the four rows ends with the download label until its game is fetched.
		assertTrue(rows(center, R.id.contacts_list).get(0).endsWith(center.getString(R.string.community_game_download)));
		tapRow(center, R.id.contacts_list, 0);
		// the downloader hands its news to the screen at intervals: the clock goes on as the download does
		waitFor(() -> {
			// Each check moves the main looper's clock 50 ms, so the progress updates posted at
			// intervals get delivered.
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			return rows(center, R.id.contacts_list).get(0).endsWith(center.getString(R.string.community_game_downloaded));
		});
		java.io.File apk = new java.io.File(center.getMainApp().getPathStore().getPath("U_DOWNLOAD"), "games/1.apk");
		// The downloaded file is 1.apk under games/ in the U_DOWNLOAD directory, and it holds 64 *
		// 1024 = 65536 bytes.
		assertEquals(64 * 1024, apk.length());
	}

	@Test
	public void aPostsPageTakesACommentFromItsInputBarNamingFriends() throws Exception {
		friends("ann", "bob");
		MainActivity main = community();
		String url = m_host + "/community/post/1";
		pageCalls(main, R.id.web_community, "w2cOpenCommunityWeb", url);
		CommunityWebBroswerActivity browser = follow(main);
		WebView web = (WebView) browser.findViewById(R.id.webbroswer);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The post page's finish is signalled so the page can call the bridge.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The input-panel call with setKeyBoardShowType shows the input bar; its send button stays
		// disabled while the text is empty.
		pageCalls(browser, R.id.webbroswer, "w2cInputPanel", "{\"method\":\"setKeyBoardShowType\",\"args\":[1,1,[1,2,3]]}");
		assertEquals(android.view.View.VISIBLE, browser.findViewById(R.id.layout_bar).getVisibility());
		assertFalse(browser.findViewById(R.id.input_send).isEnabled());
		CommunitySelectFriendActivity friends = click(browser, R.id.tool_at);
		tapRow(friends, R.id.contacts_list, 0);
		friends.findViewById(R.id.contacts_action).performClick();
		android.widget.EditText input = (android.widget.EditText) browser.findViewById(R.id.input_edit_text);
		// The friend picked from the @ tool goes into the input as "@bob".
		assertTrue(input.getText().toString().startsWith("@bob"));
		input.append(" see you");
		assertTrue(browser.findViewById(R.id.input_send).isEnabled());
		browser.findViewById(R.id.input_send).performClick();
		// Sending is checked through the next URL loaded into the web view, which carries the
		// c2wSendInputPanel call and the typed text.
		String sent = shadowOf(web).getLastLoadedUrl();
		assertTrue(sent, sent.contains("c2wSendInputPanel") && sent.contains("see you"));
	}

	@Test
	public void theTrailerPlaysUnderTheLiveControlsAndAPagesLiveVideoOverTheBrowser() throws Exception {
		MainActivity main = community();
		String trailer = m_host + "/community/1/trailer";
		// The trailer URL is registered with the shadow media player, with a 5000 ms duration and
		// no preparation delay, so the video view can prepare and play it.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(trailer),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
		pageCalls(main, R.id.web_community, "w2cPlayVideo", "{\"url\":\"" + trailer + "\"}");
		CommunityVideoActivity video = follow(main);
		com.norraVik.videoplayer.WebViewLiveVideoView view = (com.norraVik.videoplayer.WebViewLiveVideoView) video.findViewById(R.id.community_video);
		waitFor(() -> view.isPlaying());
		// The play button pauses the running video.
		video.findViewById(R.id.play).performClick();
		assertFalse(view.isPlaying());
		// back first hides the controls shown while paused, then closes
		back(video);
		assertEquals(null, video.findViewById(R.id.play));
		assertFalse(video.isFinishing());
		back(video);
		assertTrue(video.isFinishing());
		// a page's live video: over the browser until back
		pageCalls(main, R.id.web_community, "w2cOpenCommunityWeb", m_host + "/community/1");
		CommunityWebBroswerActivity browser = follow(main);
		pageCalls(browser, R.id.webbroswer, "w2cPlayLive", "{\"url\":\"" + trailer + "\",\"title\":\"Live\"}");
		// The live video is added to the browser's decor view, and its title is read from a
		// sibling in the same parent.
		android.view.View live = browser.getWindow().getDecorView().findViewById(R.id.community_live_video);
		assertEquals("Live", ((android.widget.TextView) ((android.view.View) live.getParent()).findViewById(R.id.title)).getText().toString());
		back(browser);
		// Back removes the live view and leaves the browser open.
		assertEquals(null, browser.getWindow().getDecorView().findViewById(R.id.community_live_video));
		assertFalse(browser.isFinishing());
	}
}
