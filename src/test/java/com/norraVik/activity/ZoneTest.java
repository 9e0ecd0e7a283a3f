/*
 * Exercises the zone feed list as ann sees it, under Robolectric's native graphics mode. It covers
 * reading, paging, posting text, pictures and mentions, comments, praise, forwards, drafts,
 * someone's zone, the picture preview, and faction zones. bob seeds feeds through raw calls.
 * Results are read back both from the list rows through the base helpers and from the server
 * through feedOf. After each send from a screen, the test waits for the list count or text to
 * change before checking, because the lists fill only after the server answers.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.zone.ZoneSendFeedPicDelActivity;
import com.norraVik.core.MainApp;
import com.norraVik.core.RawUser;
import com.norraVik.view.ZoneFeedNewsView;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import imserver.ImServer;

/** The zone feed from the "me" tab: reading, posting, comments, praise, forwards, @ and drafts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneTest extends ZoneScreens {
	@Test
	public void zoneShowsTheFriendsFeedsNewestFirst() throws Exception {
		// bob posts two feeds. The later one is row 0, and the earlier one carries a face tag.
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"first @!#1&f01.png#!@\"}");
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"second\"}");
		ZoneFeedNewsActivity zone = zone(2);
		assertEquals("second", rowText(zone, 0, R.id.zone_item_text));
		// The face shows as its picture over its tag.
		CharSequence first = ((TextView) row(zone, 1).findViewById(R.id.zone_item_text)).getText();
		// The tag turns into exactly one ImageSpan in that row's text.
		assertEquals(1, ((android.text.Spanned) first).getSpans(0, first.length(), android.text.style.ImageSpan.class).length);
		assertEquals("bob", rowText(zone, 0, R.id.zone_item_name));
	}

	@Test
	public void endOfTheListAsksOnceForOlderFeeds() throws Exception {
		// ZONE_PAGE + 1 feeds are posted, but the first load holds only ZONE_PAGE rows. With a
		// page of 10, for example, there are 11 posts and 10 rows, which leaves feed 0 for the
		// next page.
		for (int i = 0; i <= ImServer.ZONE_PAGE; i++) {
			m_bob.call(82, "{\"op\":\"post\",\"text\":\"feed " + i + "\"}");
		}
		ZoneFeedNewsActivity zone = zone(ImServer.ZONE_PAGE);
		ZoneFeedNewsView view = zone.mZoneFeedNewsView;
		AtomicInteger older = new AtomicInteger();
		// The listener is wrapped to count messages whose body has a nonzero before, meaning the
		// requests for older feeds. It still hands each message on to the view unchanged.
		view.getZoneSingleShowFg().setListener(msg -> {
			older.addAndGet(msg.getBody().optInt("before") != 0 ? 1 : 0);
			view.onZoneShowChanged(msg);
		});
		// Scrolling to the last row asks for older feeds, and the oldest, feed 0, arrives as the
		// extra row.
		feeds(zone).setSelection(ImServer.ZONE_PAGE - 1);
		waitFor(() -> feeds(zone).getAdapter().getCount() == ImServer.ZONE_PAGE + 1);
		assertEquals("feed 0", rowText(zone, ImServer.ZONE_PAGE, R.id.zone_item_text));
		// At the new end it asks again; the empty answer keeps the end in view and does not ask once more.
		feeds(zone).setSelection(ImServer.ZONE_PAGE);
		waitFor(() -> older.get() == 2);
		// Waiting one more second must show no third request.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(2, older.get());
	}

	private static String comment(Activity act, int position, int index) {
		// Each comment in a feed row is one TextView child of the zone_item_comments block, at its
		// index.
		ViewGroup comments = (ViewGroup) row(act, position).findViewById(R.id.zone_item_comments);
		return ((TextView) comments.getChildAt(index)).getText().toString();
	}

	/** Types the text into the comment bar that a tap on the row's view id opened, and sends it. */
	private static void answer(Activity act, int position, int id, String text) {
		row(act, position).findViewById(id).performClick();
		type(act, R.id.input_tv, text);
		act.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void feedWithTextAndPicturesIsPostedAndAChosenPictureDeleted() throws Exception {
		ZoneFeedNewsActivity zone = zone(0);
		// The zone's action button opens the send screen. Its picture button starts
		// SelectPhotoActivity, checked by class name.
		ZoneSendFeedActivity send = click(zone, R.id.contacts_action);
		type(send, R.id.zone_send_text, "sunny day");
		send.findViewById(R.id.pic_layout).performClick();
		assertEquals("com.norraVik.activity.SelectPhotoActivity", org.robolectric.Shadows.shadowOf(send).getNextStartedActivity().getComponent().getClassName());
		// Two temporary files with known contents, so the picture kept on the server can be told
		// apart.
		File a = File.createTempFile("pica", ".jpg");
		File b = File.createTempFile("picb", ".jpg");
		Files.write(a.toPath(), "picture a".getBytes());
		Files.write(b.toPath(), "picture b".getBytes());
		// the photo picker hands the paths chosen back as its code does
		BaseActivity picker = Robolectric.buildActivity(ZoneDraftBoxActivity.class).create().get();
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		app.getSelectorManager().getPhotoSelector().getCallback().onHandleSuccess(picker, Arrays.asList(a.getPath(), b.getPath()));
		ViewGroup pics = (ViewGroup) send.findViewById(R.id.zone_send_pics);
		assertEquals(2, pics.getChildCount());
		// Tapping the first picture opens the delete screen, and its action removes that picture.
		pics.getChildAt(0).performClick();
		ZoneSendFeedPicDelActivity delete = follow(send);
		delete.findViewById(R.id.contacts_action).performClick();
		send.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> feeds(zone).getAdapter().getCount() == 1);
		assertEquals("sunny day", rowText(zone, 0, R.id.zone_item_text));
		// The server keeps one picture, and its URL serves "picture b", so the first picture was
		// the one removed.
		JSONObject feed = feedOf(1);
		assertEquals(1, feed.getJSONArray("pics").length());
		try (InputStream in = new URL(feed.getJSONArray("pics").getString(0)).openStream()) {
			assertEquals("picture b", new String(in.readAllBytes()));
		}
	}

	@Test
	public void emptyFeedIsNotSent() throws Exception {
		ZoneFeedNewsActivity zone = zone(0);
		ZoneSendFeedActivity send = click(zone, R.id.contacts_action);
		// Sending with nothing typed shows the zone_send_empty toast and leaves the screen open.
		send.findViewById(R.id.contacts_action).performClick();
		assertEquals(send.getString(R.string.zone_send_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(!send.isFinishing());
	}

	@Test
	public void feedIsCommentedPraisedAndForwarded() throws Exception {
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"hi\"}");
		ZoneFeedNewsActivity zone = zone(1);
		// answer taps the row's comment button, types, and sends. The comment then shows as "nick:
		// text".
		answer(zone, 0, R.id.zone_item_comment, "nice");
		waitFor(() -> ((ViewGroup) row(zone, 0).findViewById(R.id.zone_item_comments)).getChildCount() == 1);
		assertEquals("ann: nice", comment(zone, 0, 0));
		// Praise turns the button into "Praised (1)" and lists ann under the heart line.
		row(zone, 0).findViewById(R.id.zone_item_praise).performClick();
		waitFor(() -> rowText(zone, 0, R.id.zone_item_praise).equals("Praised (1)"));
		assertEquals("\u2665 ann", rowText(zone, 0, R.id.zone_item_praises));
		// Forwarding adds a new row 0 that holds the forwarded feed as "bob: hi".
		answer(zone, 0, R.id.zone_item_forward, "look");
		waitFor(() -> feeds(zone).getAdapter().getCount() == 2);
		assertEquals("bob: hi", rowText(zone, 0, R.id.zone_item_tran));
		// The server holds the comment and the praise on feed 1, and the forward's own text on
		// feed 2.
		JSONObject feed = feedOf(1);
		assertEquals("nice", feed.getJSONArray("comments").getJSONObject(0).getString("text"));
		assertEquals("ann", feed.getJSONArray("praises").getJSONObject(0).getString("nick"));
		assertEquals("look", feedOf(2).getString("text"));
	}

	@Test
	public void detailShowsTheFeedAndAnswersAComment() throws Exception {
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"hi\"}");
		m_bob.call(82, "{\"op\":\"comment\",\"id\":1,\"text\":\"me first\"}");
		ZoneFeedNewsActivity zone = zone(1);
		tapRow(zone, R.id.zone_list, 0);
		ZoneFeedDetailActivity detail = follow(zone);
		waitFor(() -> feeds(detail).getAdapter().getCount() == 1);
		((ViewGroup) row(detail, 0).findViewById(R.id.zone_item_comments)).getChildAt(0).performClick();
		// Tapping bob's comment made the bar reply to him, so the reply shows both names: ann
		// first, then bob.
		type(detail, R.id.input_tv, "thanks");
		detail.findViewById(R.id.btn_send).performClick();
		waitFor(() -> ((ViewGroup) row(detail, 0).findViewById(R.id.zone_item_comments)).getChildCount() == 2);
		assertEquals("ann \u2192 bob: thanks", comment(detail, 0, 1));
	}

	@Test
	public void friendMentionedInAFeedShowsAsAMention() throws Exception {
		ZoneFeedNewsActivity zone = zone(0);
		ZoneSendFeedActivity send = click(zone, R.id.contacts_action);
		// The @ picker ticks bob, and returnResult passes the picker's result back to the send
		// screen.
		ZoneAtSelectActivity at = click(send, R.id.at_layout);
		waitFor(() -> rows(at, R.id.contacts_list).equals(Arrays.asList("bob")));
		tapRow(at, R.id.contacts_list, 0);
		at.findViewById(R.id.contacts_action).performClick();
		returnResult(send, at);
		send.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> feeds(zone).getAdapter().getCount() == 1);
		// The list shows @bob, while the server stores the [@uid:nick] tag with bob's uid.
		assertEquals("@bob", rowText(zone, 0, R.id.zone_item_text).trim());
		assertEquals("[@" + m_bob.m_uid + ":bob]", feedOf(1).getString("text").trim());
	}

	@Test
	public void commentThatFailedIsKeptAndSentAgainFromTheDrafts() throws Exception {
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"hi\"}");
		ZoneFeedNewsActivity zone = zone(1);
		// A 501-character comment is refused with the reason "too long", and the toast says it was
		// kept as a draft.
		char[] tooLong = new char[501];
		Arrays.fill(tooLong, 'x');
		answer(zone, 0, R.id.zone_item_comment, new String(tooLong));
		waitForToast(zone.getString(R.string.zone_kept_draft, "too long"));
		ZoneDraftBoxActivity drafts = click(zone, R.id.zone_drafts);
		waitFor(() -> rows(drafts, R.id.contacts_list).size() == 1);
		// The draft row ends by naming the feed it was written for.
		assertTrue(rows(drafts, R.id.contacts_list).get(0).endsWith("(on bob: hi)"));
		tapRow(drafts, R.id.contacts_list, 0);
		ZoneDraftCommentActivity draft = follow(drafts);
		// The draft screen names its target. Sending shorter text succeeds, closes the screen, and
		// stores the comment on feed 1.
		waitFor(() -> text(draft, R.id.zone_draft_target).equals("bob: hi"));
		type(draft, R.id.input_tv, "shorter");
		draft.findViewById(R.id.btn_send).performClick();
		waitFor(() -> draft.isFinishing());
		assertEquals("shorter", feedOf(1).getJSONArray("comments").getJSONObject(0).getString("text"));
		// onShow refreshes the draft box by hand, and the sent draft is gone from it.
		drafts.getCurrentView().onShow();
		waitFor(() -> rows(drafts, R.id.contacts_list).isEmpty());
	}

	@Test
	public void headOpensSomeonesZoneWhoseTitleOpensTheirDetails() throws Exception {
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"bob's\"}");
		raw("ann").call(82, "{\"op\":\"post\",\"text\":\"ann's\"}");
		ZoneFeedNewsActivity zone = zone(2);
		// Newest first puts ann's feed at row 0 and bob's at row 1. The head of row 1 opens bob's
		// zone.
		row(zone, 1).findViewById(R.id.zone_item_head).performClick();
		ZoneFeedSomeoneActivity someone = follow(zone);
		waitFor(() -> feeds(someone).getAdapter().getCount() == 1);
		assertEquals("bob's", rowText(someone, 0, R.id.zone_item_text));
		// The title names the zone's owner. Tapping it opens the friend details with
		// IS_FROM_ZONE_SOMEONE under IS_FROM_WHERE.
		assertEquals("bob's zone", text(someone, R.id.contacts_title));
		FriendDetailActivity detail = click(someone, R.id.contacts_title);
		assertEquals(FriendDetailActivity.IS_FROM_ZONE_SOMEONE, detail.getIntent().getIntExtra(FriendDetailActivity.IS_FROM_WHERE, 0));
	}

	@Test
	public void pictureOfAFeedOpensThePreview() throws Exception {
		// bob posts a feed with no text and two copies of the base class's PNG, which gives a
		// two-picture row.
		m_bob.call(82, "{\"op\":\"post\",\"pics\":[\"" + PNG + "\",\"" + PNG + "\"]}");
		ZoneFeedNewsActivity zone = zone(1);
		// The tap waits until the list has a laid-out child and both of its pictures are shown.
		waitFor(() -> feeds(zone).getChildCount() > 0 && shown(pics(zone).getChildAt(0)) && shown(pics(zone).getChildAt(1)));
		pics(zone).getChildAt(1).performClick();
		ZonePhotoPreviewActivity preview = follow(zone);
		// The second picture opens the preview, which reads "2 / 2".
		assertEquals("2 / 2", text(preview, R.id.zone_preview_index));
		waitFor(() -> shown(preview.findViewById(R.id.zone_preview_pager)));
	}

	/** The picture row of the first feed the list shows. */
	private static ViewGroup pics(Activity zone) {
		// Uses the list's first laid-out child, so the tap lands on a view the list actually
		// shows.
		return (ViewGroup) feeds(zone).getChildAt(0).findViewById(R.id.zone_item_pics);
	}

	@Test
	public void newFeedsHintCountsOnlyTheFeedsOfTheList() throws Exception {
		// bob creates faction 1 and ann joins it.
		m_bob.call(1200, "{\"op\":\"create\",\"name\":\"Wolves\",\"purpose\":\"hunt\"}");
		raw("ann").call(1200, "{\"op\":\"join\",\"id\":1}");
		ZoneFeedNewsActivity zone = zone(0);
		// With the zone open, bob posts one faction feed and one plain feed. Only the plain feed
		// enters the list, and the hint counts 1.
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"pack news\",\"faction\":1}");
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"news\"}");
		waitFor(() -> feeds(zone).getAdapter().getCount() == 1);
		assertEquals(zone.getString(R.string.zone_new_feeds, 1), text(zone, R.id.zone_hint));
	}

	@Test
	public void factionZoneShowsTheChosenFactionsFeedsAndPostsToIt() throws Exception {
		// bob posts a faction feed and a plain feed, and ann joins the faction, so ann's zone
		// shows only the plain feed.
		m_bob.call(1200, "{\"op\":\"create\",\"name\":\"Wolves\",\"purpose\":\"hunt\"}");
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"pack news\",\"faction\":1}");
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"my own\"}");
		raw("ann").call(1200, "{\"op\":\"join\",\"id\":1}");
		ZoneFeedNewsActivity zone = zone(1);
		FactionZoneActivity faction = click(zone, R.id.zone_faction);
		// With no faction chosen yet, the empty text reads zone_faction_none.
		assertEquals(zone.getString(R.string.zone_faction_none), text(faction, R.id.zone_empty));
		// The faction list picks Wolves, and returnResult hands it back to the faction zone, which
		// then shows only the faction's feed.
		FactionListActivity list = click(faction, R.id.zone_faction);
		waitFor(() -> rows(list, R.id.group_list_list).size() == 1);
		tapRow(list, R.id.group_list_list, 0);
		returnResult(faction, list);
		waitFor(() -> feeds(faction).getAdapter().getCount() == 1);
		assertEquals("Wolves", text(faction, R.id.contacts_title));
		assertEquals("pack news", rowText(faction, 0, R.id.zone_item_text));
		// Posting from the faction zone adds a second row. bob's listing of faction 1 finds that
		// its newest feed is tagged with faction 1.
		ZoneSendFeedActivity send = click(faction, R.id.contacts_action);
		type(send, R.id.zone_send_text, "howl");
		send.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> feeds(faction).getAdapter().getCount() == 2);
		assertEquals(1, m_bob.call(82, "{\"op\":\"list\",\"faction\":1}").getJSONArray("feeds").getJSONObject(0).getInt("faction"));
	}
}
