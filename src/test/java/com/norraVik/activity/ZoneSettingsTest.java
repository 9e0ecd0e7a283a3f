/*
 * Covers the zone's side screens end to end: notification kinds, who may see or is left out of the
 * zone, one feed's visibility, reports, pages shared in from other apps, and video autoplay. Each
 * test seeds the server with raw calls from ann or bob and opens the zone with the inherited
 * zone(count). It then walks the screens with the base helpers, waiting on list rows that fill
 * once the server answers. Results are checked both in the views and by asking the server
 * directly, often as bob listing feeds to see what he may read.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.norraVik.activity.zone.ZoneFeedInvisibleListActivity;
import com.norraVik.activity.zone.ZoneFeedPermissionSettingActivity;
import com.norraVik.activity.zone.ZoneShareWebpageActivity;
import com.norraVik.activity.zone.ZoneVideoActivity;
import com.norraVik.activity.zone.ZoneVideoSettingActivity;
import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The zone's notifications, permissions, reports, shared pages and videos from the zone screen. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSettingsTest extends ZoneScreens {
	/** The zone's settings, from the zone, its rows once the server answered. */
	private SettingZonePermissionActivity settings(ZoneFeedNewsActivity zone) throws Exception {
		// The settings list counts as ready once all six rows are there. Tests tap rows 0, 1, 2, 4
		// and 5 by position, so the row order is part of what they depend on.
		SettingZonePermissionActivity settings = click(zone, R.id.zone_settings);
		waitFor(() -> rows(settings, R.id.contacts_list).size() == 6);
		return settings;
	}

	@Test
	public void notificationsByKindOpenTheirFeed() throws Exception {
		// ann posts feed 1 through a raw connection and closes it before the screens sign her in.
		RawUser ann = raw("ann");
		ann.call(82, "{\"op\":\"post\",\"text\":\"mine\"}");
		ann.close();
		// bob comments on feed 1 and praises it, which gives two notices of two kinds.
		m_bob.call(82, "{\"op\":\"comment\",\"id\":1,\"text\":\"nice\"}");
		m_bob.call(82, "{\"op\":\"praise\",\"id\":1}");
		ZoneFeedNewsActivity zone = zone(1);
		// The zone's notices button carries the unread total.
		waitFor(() -> text(zone, R.id.zone_notices).equals("Notifications (2)"));
		ZoneNotificationListActivity kinds = click(zone, R.id.zone_notices);
		// There are five kind rows, each with its own new count. The total of 2 is the one comment
		// plus the one praise.
		waitFor(() -> rows(kinds, R.id.contacts_list).size() == 5);
		assertEquals(Arrays.asList("All notifications (2 new)", "Mentions of me (0 new)", "Comments (1 new)", "Praise (1 new)",
				"Forwards (0 new)"), rows(kinds, R.id.contacts_list));
		// Row 2 is Comments, and each of its notices shows as a bulleted line with the sender and
		// the comment text.
		tapRow(kinds, R.id.contacts_list, 2);
		ZoneNotificationListCommentActivity comments = follow(kinds);
		waitFor(() -> rows(comments, R.id.contacts_list).equals(Arrays.asList("\u2022 bob commented: nice")));
		tapRow(comments, R.id.contacts_list, 0);
		// Tapping the notice opens the detail of the feed it refers to, feed 1 with text "mine".
		ZoneFeedDetailActivity detail = follow(comments);
		waitFor(() -> feeds(detail).getAdapter().getCount() == 1);
		assertEquals("mine", rowText(detail, 0, R.id.zone_item_text));
		// onShow is called by hand to refresh the kinds list. Once the comment notices have been
		// opened, only the praise still counts as new.
		kinds.getCurrentView().onShow();
		waitFor(() -> rows(kinds, R.id.contacts_list).get(0).equals("All notifications (1 new)"));
	}

	@Test
	public void mentionAndForwardAreNotifiedButNotFromAShieldedUser() throws Exception {
		RawUser ann = raw("ann");
		ann.call(82, "{\"op\":\"post\",\"text\":\"mine\"}");
		// bob mentions ann with the [@uid:name] tag built from her uid, then forwards feed 1.
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"hey [@" + ann.m_uid + ":ann]\"}");
		m_bob.call(82, "{\"op\":\"forward\",\"id\":1,\"text\":\"see\"}");
		// The notices are asked for through call 96. Kind 0's first notice has kind 4, and kind 1
		// returns exactly one notice.
		assertEquals(Arrays.asList(4, 1), Arrays.asList(ann.call(96, "{\"op\":\"list\",\"kind\":0}").getJSONArray("notices")
				.getJSONObject(0).getInt("kind"), ann.call(96, "{\"op\":\"list\",\"kind\":1}").getJSONArray("notices").length()));
		// Once ann adds bob to her shield list, his new comment on feed 1 must produce no kind 2
		// notice.
		ann.call(1280, "{\"op\":\"add\",\"list\":\"shield\",\"uid\":" + m_bob.m_uid + "}");
		m_bob.call(82, "{\"op\":\"comment\",\"id\":1,\"text\":\"shh\"}");
		assertEquals(0, ann.call(96, "{\"op\":\"list\",\"kind\":2}").getJSONArray("notices").length());
	}

	@Test
	public void whoMayNotSeeMyZoneIsPickedAndTakenOff() throws Exception {
		RawUser ann = raw("ann");
		ann.call(82, "{\"op\":\"post\",\"text\":\"mine\"}");
		SettingZonePermissionActivity settings = settings(zone(1));
		// Settings row 1 opens the list of people who may not see the zone.
		tapRow(settings, R.id.contacts_list, 1);
		NoSeeMyZoneListActivity list = follow(settings);
		// The friend picker, opened from the list's action button, adds bob, who then shows as
		// "bob (bob)".
		FriendSelectActivity pick = click(list, R.id.contacts_action);
		waitFor(() -> rows(pick, R.id.contacts_list).equals(Arrays.asList("bob")));
		tapRow(pick, R.id.contacts_list, 0);
		pick.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> rows(list, R.id.contacts_list).equals(Arrays.asList("bob (bob)")));
		// bob's listing with owner 0 now comes back empty.
		assertEquals(0, m_bob.call(82, "{\"op\":\"list\",\"owner\":0}").getJSONArray("feeds").length());
		// Tapping bob's row asks for confirmation. After the positive button he leaves the list,
		// and the same listing returns ann's one feed.
		tapRow(list, R.id.contacts_list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list, R.id.contacts_list).isEmpty());
		assertEquals(1, m_bob.call(82, "{\"op\":\"list\",\"owner\":0}").getJSONArray("feeds").length());
	}

	@Test
	public void zoneOpenToEveryoneAndFriendsLeftOutOfTheNews() throws Exception {
		RawUser eve = raw("eve");
		// bob posts; ann posts and puts bob on her noSeeTa list, so her zone shows only her own
		// feed.
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"bob's\"}");
		RawUser ann = raw("ann");
		ann.call(82, "{\"op\":\"post\",\"text\":\"mine\"}");
		ann.call(1280, "{\"op\":\"add\",\"list\":\"noSeeTa\",\"uid\":" + m_bob.m_uid + "}");
		ZoneFeedNewsActivity zone = zone(1);
		assertEquals("mine", rowText(zone, 0, R.id.zone_item_text));
		SettingZonePermissionActivity settings = settings(zone);
		// Row 0 starts at friends, and row 2 counts the one person ann has left out.
		assertEquals("Who may see my zone: friends", rows(settings, R.id.contacts_list).get(0));
		assertEquals("People whose zone I don't see (1)", rows(settings, R.id.contacts_list).get(2));
		// Tapping row 0 switches it to everyone. After that, eve's listing of ann's feeds finds
		// her one feed.
		tapRow(settings, R.id.contacts_list, 0);
		waitFor(() -> rows(settings, R.id.contacts_list).get(0).equals("Who may see my zone: everyone"));
		assertEquals(1, eve.call(82, "{\"op\":\"list\",\"owner\":" + ann.m_uid + "}").getJSONArray("feeds").length());
	}

	@Test
	public void ownFeedMadeInvisibleAndVisibleAgain() throws Exception {
		raw("ann").call(82, "{\"op\":\"post\",\"text\":\"mine\"}");
		ZoneFeedNewsActivity zone = zone(1);
		tapRow(zone, R.id.zone_list, 0);
		ZoneFeedDetailActivity detail = follow(zone);
		// For ann's own feed the detail's action reads Permission. A friend's feed reads Report
		// instead, as in the report test below.
		waitFor(() -> text(detail, R.id.contacts_action).equals("Permission"));
		ZoneFeedPermissionSettingActivity permission = click(detail, R.id.contacts_action);
		// Row 1 is the only-me choice. Once it is ticked, bob's listing is empty.
		waitFor(() -> rows(permission, R.id.contacts_list).size() == 2);
		tapRow(permission, R.id.contacts_list, 1);
		waitFor(() -> rows(permission, R.id.contacts_list).get(1).equals("\u2713 Only me (invisible)"));
		assertEquals(0, m_bob.call(82, "{\"op\":\"list\",\"owner\":0}").getJSONArray("feeds").length());
		SettingZonePermissionActivity settings = settings(zone);
		// Settings row 4 lists the invisible feeds by their text.
		tapRow(settings, R.id.contacts_list, 4);
		ZoneFeedInvisibleListActivity invisible = follow(settings);
		waitFor(() -> rows(invisible, R.id.contacts_list).equals(Arrays.asList("mine")));
		// Opening the invisible feed brings back the permission screen. Ticking row 0 makes the
		// feed visible again, and bob lists it once more.
		tapRow(invisible, R.id.contacts_list, 0);
		ZoneFeedPermissionSettingActivity again = follow(invisible);
		waitFor(() -> rows(again, R.id.contacts_list).size() == 2);
		tapRow(again, R.id.contacts_list, 0);
		waitFor(() -> rows(again, R.id.contacts_list).get(0).startsWith("\u2713"));
		assertEquals(1, m_bob.call(82, "{\"op\":\"list\",\"owner\":0}").getJSONArray("feeds").length());
	}

	@Test
	public void friendsFeedIsReportedWithAReason() throws Exception {
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"spam\"}");
		ZoneFeedNewsActivity zone = zone(1);
		tapRow(zone, R.id.zone_list, 0);
		ZoneFeedDetailActivity detail = follow(zone);
		waitFor(() -> text(detail, R.id.contacts_action).equals("Report"));
		ZoneReportActivity report = click(detail, R.id.contacts_action);
		// Sending before a reason is picked gives the zone_report_no_reason toast.
		report.findViewById(R.id.chat_page_action).performClick();
		assertEquals(report.getString(R.string.zone_report_no_reason), ShadowToast.getTextOfLatestToast());
		// With reason row 0 picked, the report is sent and the screen closes. The server records
		// an objectHashKey of zone_1_1.
		tapRow(report, R.id.chat_page_list, 0);
		report.findViewById(R.id.chat_page_action).performClick();
		waitFor(() -> report.isFinishing());
		assertEquals("zone_1_1", m_server.getReports().get(0).get("objectHashKey"));
	}

	@Test
	public void linkSharedFromAnotherProgramIsPostedToTheZone() throws Exception {
		// The zone is opened first with no feeds, so the shared post can be seen arriving in it.
		ZoneFeedNewsActivity zone = zone(0);
		// An ACTION_SEND text share of the kind another app sends, with a subject and a link
		// inside the text.
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, "A page")
				.putExtra(Intent.EXTRA_TEXT, "read https://example.org/page").setType("text/plain");
		// The share entry hands over to the start screen, which opens the web page share editor
		// titled with the subject.
		ShareZoneEntryActivity entry = Robolectric.buildActivity(ShareZoneEntryActivity.class, share).setup().get();
		StartActivity start = follow(entry);
		ZoneShareWebpageActivity page = follow(start);
		assertEquals("A page", text(page, R.id.zone_share_title));
		type(page, R.id.zone_share_text, "worth it");
		page.findViewById(R.id.contacts_action).performClick();
		// Once posted, the zone row shows a link line that starts with the subject. Tapping it
		// starts a screen whose data is exactly the URL found in the text.
		waitFor(() -> feeds(zone).getAdapter().getCount() == 1);
		assertTrue(rowText(zone, 0, R.id.zone_item_link).startsWith("Link: A page"));
		row(zone, 0).findViewById(R.id.zone_item_link).performClick();
		assertEquals("https://example.org/page", shadowOf(zone).getNextStartedActivity().getDataString());
	}

	@Test
	public void aSecondShareToTheOpenEntryForwardsItsOwnText() throws Exception {
		org.robolectric.android.controller.ActivityController<ShareZoneEntryActivity> entry = Robolectric.buildActivity(
				ShareZoneEntryActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "first").setType("text/plain")).setup();
		// The entry's first started screen is taken off the queue. The next one read is therefore
		// the one started by the second share through onNewIntent, and it must carry "second".
		shadowOf(entry.get()).getNextStartedActivity();
		entry.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "second").setType("text/plain"));
		assertEquals("second", shadowOf(entry.get()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void videoPlaysByItselfOnAMobileNetworkOnlyWhenSetToAlways() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's shadow connectivity reports a connected mobile network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// bob posts a feed whose video is the Base64 encoding of the bytes of "v".
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"clip\",\"video\":\"" + java.util.Base64.getEncoder().encodeToString("v".getBytes()) + "\"}");
		// Every source the shadow media player opens gets a 2000 ms duration and no preparation
		// delay.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		ZoneFeedNewsActivity zone = zone(1);
		// With the default setting on a mobile network, the video screen shows its play button and
		// waits.
		row(zone, 0).findViewById(R.id.zone_item_video).performClick();
		ZoneVideoActivity asking = follow(zone);
		assertEquals(View.VISIBLE, asking.findViewById(R.id.zone_video_play).getVisibility());
		SettingZonePermissionActivity settings = settings(zone);
		// Settings row 5 opens the video setting, where the always choice is tapped.
		tapRow(settings, R.id.contacts_list, 5);
		ZoneVideoSettingActivity setting = follow(settings);
		setting.findViewById(R.id.settings_video_net_tip_always).performClick();
		// The same tap now plays the video. Once the looper has run the posted work, the player
		// view reports isPlaying.
		row(zone, 0).findViewById(R.id.zone_item_video).performClick();
		ZoneVideoActivity playing = follow(zone);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(((android.widget.MediaController.MediaPlayerControl) playing.findViewById(R.id.zone_video_player)).isPlaying());
	}
}
