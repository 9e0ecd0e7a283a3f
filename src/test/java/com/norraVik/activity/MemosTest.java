/*
 * Drives the memo and reminder screens under Robolectric for a signed-in user. memos() and
 * reminds() sign in and open an index only once its empty label has loaded. Each test then clicks
 * through the detail, search, photo-picker and preview screens, reading toasts, list rows and
 * texts through helpers inherited from GroupScreens. The reminder tests also act on the background
 * server as a second user, bob, to check the stored reminder, then fire the scheduled alarm and
 * open its notification. Pictures come from PhotosTest's media store, which is filled before the
 * memo index opens.
 */
package com.norraVik.activity;

import static com.norraVik.activity.PhotosTest.devicePictures;
import static com.norraVik.activity.PhotosTest.grid;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norraVik.activity.memorandum.MemorandumDetailActivity;
import com.norraVik.activity.memorandum.MemorandumIndexActivity;
import com.norraVik.activity.memorandum.MemorandumPhotoOriginalViewActivity;
import com.norraVik.activity.memorandum.MemorandumPhotoPreviewActivity;
import com.norraVik.activity.memorandum.MemorandumSearchActivity;
import com.norraVik.activity.remind.RemindDetailActivity;
import com.norraVik.activity.remind.RemindMainActivity;
import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.norraVik.util.DateUtils;
import com.zallarix.implayer.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/** The memos and the reminders, from the "me" tab: written, found, shown, fired, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemosTest extends GroupScreens {
	/**
	 * Waiting for the empty label makes sure the index has finished its first load, so the row
	 * counts that follow start from zero and not from a list still being filled.
	 */
	private MemorandumIndexActivity memos() throws Exception {
		MemorandumIndexActivity index = click(signIn("ann"), R.id.main_my_memos);
		waitFor(() -> text(index, R.id.contacts_empty).equals("No memos yet"));
		return index;
	}

	/** Writes the memo text on its new detail and saves it. */
	private static void write(MemorandumDetailActivity detail, String text) throws Exception {
		type(detail, R.id.contacts_edit_text, text);
		detail.findViewById(R.id.contacts_edit_save).performClick();
		// The detail finishes only on a successful save; waiting for that keeps the next assertion
		// from reading the toast or the rows too early.
		waitFor(() -> detail.isFinishing());
	}

	/**
	 * Types the words and presses go without waiting, so the assertions that follow read the
	 * outcome at once.
	 */
	private static void search(MemorandumSearchActivity search, String words) {
		type(search, R.id.contacts_search_text, words);
		search.findViewById(R.id.contacts_search_go).performClick();
	}

	@Test
	public void memoWrittenFoundAndDeleted() throws Exception {
		MemorandumIndexActivity index = memos();
		MemorandumDetailActivity detail = click(index, R.id.contacts_action);
		// Saving with no text is refused with a toast and leaves the detail open, which is why
		// write() can still use the same detail afterwards.
		detail.findViewById(R.id.contacts_edit_save).performClick();
		assertEquals("Write something first", toast());
		write(detail, "Buy milk\nand bread");
		assertEquals("Memo saved", toast());
		waitFor(() -> rows(index, R.id.contacts_list).size() == 1);
		// The row starts with the first line of the memo followed by two spaces; the rest of the
		// row is not checked.
		assertTrue(rows(index, R.id.contacts_list).get(0).startsWith("Buy milk  "));

		MemorandumSearchActivity search = click(index, R.id.contacts_hint);
		// Three searches cover three outcomes: empty words give a toast, words found in no memo
		// give the empty label, and "BREAD" finds "bread", so matching ignores case and the result
		// rows equal the index's rows.
		search(search, "");
		assertEquals("Type what to search for", toast());
		search(search, "tea");
		assertEquals("No memo holds that", text(search, R.id.contacts_empty));
		search(search, "BREAD");
		assertEquals(rows(index, R.id.contacts_list), rows(search, R.id.contacts_list));

		MemorandumDetailActivity shown = openRow(index, R.id.contacts_list, 0);
		assertEquals("Buy milk\nand bread", text(shown, R.id.contacts_edit_text));
		// On an opened memo the action button deletes it, and the index empties without being
		// reopened.
		shown.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> rows(index, R.id.contacts_list).isEmpty());
	}

	@Test
	public void photosAddedToAMemoArePreviewedAtFullSize() throws Exception {
		// Two pictures in the media store, so the picker grid is expected to hold two items.
		devicePictures("a.png", "b.png");
		MemorandumIndexActivity index = memos();
		MemorandumDetailActivity detail = click(index, R.id.contacts_action);
		type(detail, R.id.contacts_edit_text, "Trip");
		// With no photos yet, row 0 of a new memo's list is the add-photos entry, which opens the
		// picker.
		SelectPhotoActivity picker = openRow(detail, R.id.contacts_list, 0);
		tapItem(grid(picker, 2), 0);
		tapItem(grid(picker, 2), 1);
		// Confirming returns to a memo detail that keeps the typed text and shows one row per
		// picked photo, in tap order, ahead of the add entry.
		MemorandumDetailActivity again = click(picker, R.id.select_photo_confirm);
		assertEquals("Trip", text(again, R.id.contacts_edit_text));
		assertEquals(Arrays.asList("Photo 1: a.png", "Photo 2: b.png", "Add photos"), rows(again, R.id.contacts_list));
		write(again, "Trip");
		// The index row puts the photo count after the title.
		waitFor(() -> rows(index, R.id.contacts_list).size() == 1 && rows(index, R.id.contacts_list).get(0).startsWith("Trip (2 photos)"));

		// Opens the saved memo, then its row 1, which is the second photo, so the preview reads 2
		// / 2.
		MemorandumPhotoPreviewActivity preview = openRow(openRow(index, R.id.contacts_list, 0), R.id.contacts_list, 1);
		assertEquals("2 / 2", text(preview, R.id.contacts_title));
		MemorandumPhotoOriginalViewActivity original = click(preview, R.id.photo_preview_action);
		assertEquals("Original", text(original, R.id.contacts_title));
		original.findViewById(R.id.contacts_back).performClick();
		// Back from the original view restarts the preview with the index of the photo it showed
		// (1, the second one) and finishes itself.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("index", -1));
		assertTrue(original.isFinishing());
	}

	/** ann, with her friend bob (signed in elsewhere), on her reminders, loaded. */
	private RemindMainActivity reminds(RawUser[] bob) throws Exception {
		// friends() gives ann one friend, bob. His raw user is handed back through the one-element
		// array so the test can query the server as him.
		bob[0] = friends("ann", "bob").get(0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the device online with a connected Wi-Fi network before sign-in.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MainActivity main = signIn("ann");
		// Waits for the friend list to load so that the target picker later has bob as its only
		// row.
		waitFor(() -> CoService.instance.getContactStore().getFriends().size() == 1);
		RemindMainActivity reminds = click(main, R.id.main_my_reminds);
		waitFor(() -> text(reminds, R.id.contacts_empty).equals("No reminders"));
		return reminds;
	}

	@Test
	public void reminderForAFriendFiresItsNoticeWhichOpensIt() throws Exception {
		RawUser[] bob = new RawUser[1];
		RemindMainActivity reminds = reminds(bob);
		RemindDetailActivity detail = click(reminds, R.id.contacts_action);
		detail.findViewById(R.id.remind_detail_save).performClick();
		assertEquals("Write what to be reminded of", toast());
		type(detail, R.id.remind_detail_text, "Raid at nine");
		// A free-form time is refused: the time has to match the pattern named in the toast.
		type(detail, R.id.remind_detail_time, "tomorrow");
		detail.findViewById(R.id.remind_detail_save).performClick();
		assertEquals("Give the time as yyyy-MM-dd HH:mm", toast());
		// One hour (3600000 ms) ahead, in the pattern the screen asks for, so the reminder lies in
		// the future and has an alarm to fire later.
		String time = DateUtils.format(System.currentTimeMillis() + 3600000, "yyyy-MM-dd HH:mm");
		type(detail, R.id.remind_detail_time, time);
		TransponderSelectActivity pick = click(detail, R.id.remind_detail_targets);
		// Pauses the detail as the system would when the picker covers it, before the picker
		// returns to it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
		tapRow(pick, R.id.chat_page_list, 0);
		// The picker's action returns to a detail that keeps the typed text and names the picked
		// target.
		RemindDetailActivity again = click(pick, R.id.chat_page_action);
		assertEquals("Raid at nine", text(again, R.id.remind_detail_text));
		assertEquals("Remind: bob", text(again, R.id.remind_detail_targets));
		again.findViewById(R.id.remind_detail_save).performClick();
		waitForToast("Reminder saved");
		// bob, as a target of the reminder, finds it in his list on the server.
		assertEquals("Raid at nine", bob[0].call(1460, "{\"op\":\"list\"}").getJSONArray("reminds").getJSONObject(0).getString("text"));
		// The list is refreshed by hand before its rows are read.
		reminds.getCurrentView().onShow();
		assertEquals(Arrays.asList(time + "  Raid at nine"), rows(reminds, R.id.contacts_list));

		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Fires the scheduled alarm at once instead of waiting an hour, and the reminder notice
		// follows.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Raid at nine", notice.extras.getString(Notification.EXTRA_TEXT));
		// The notice's intent opens the start activity, which forwards to the reminder detail
		// showing the same text and time.
		StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		RemindDetailActivity opened = follow(start);
		assertEquals("Raid at nine", text(opened, R.id.remind_detail_text));
		assertEquals(time, text(opened, R.id.remind_detail_time));
	}

	@Test
	public void aFriendsReminderIsShownButOnlyItsOwnerDeletesIt() throws Exception {
		RawUser[] bob = new RawUser[1];
		RemindMainActivity reminds = reminds(bob);
		// bob stores a reminder whose target is "0_" followed by ann's uid, so it shows in her
		// list.
		bob[0].call(1460, "{\"op\":\"set\",\"id\":0,\"text\":\"Bring the map\",\"time\":1,\"targets\":[\"0_"
				+ CoService.instance.getUserState().uid + "\"]}");
		waitFor(() -> rows(reminds, R.id.contacts_list).size() == 1);
		RemindDetailActivity detail = openRow(reminds, R.id.contacts_list, 0);
		assertEquals("Bring the map", text(detail, R.id.remind_detail_text));
		// ann's delete of a reminder she does not own is refused by the server with "no such
		// reminder", and bob's list still holds it.
		detail.findViewById(R.id.contacts_action).performClick();
		assertEquals("no such reminder", toast());
		assertEquals(1, bob[0].call(1460, "{\"op\":\"list\"}").getJSONArray("reminds").length());
	}
}
