package com.norraVik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norraVik.core.CoService;
import com.norraVik.data.span.GifSpan;
import com.norraVik.util.DateUtils;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat's input bar through the real chat screen, service and stand-in: faces into the text
 * and out to the other user, where they play; a voice message held and sent; the tools; then the
 * rules of the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest extends ChatScreens {
	/** The grid shown under view (a page of faces, the tools), after the panel was laid out. */
	static GridView grid(View view) {
		// Idles the main looper first so posted layout and visibility changes have run before
		// isShown is read; this happens again on every recursive call.
		shadowOf(Looper.getMainLooper()).idle();
		// Depth-first search: the first GridView that is actually shown wins, and a hidden one,
		// such as a grid off screen in the pager, is never returned.
		if (view instanceof GridView && view.isShown()) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView grid = grid(((ViewGroup) view).getChildAt(i));
			if (grid != null) {
				return grid;
			}
		}
		// Null when nothing under view is a shown GridView, for example when view is a leaf or its
		// grids are all hidden.
		return null;
	}

	private static String text(ChatActivity chat) {
		return ((EditText) chat.findViewById(R.id.edit_msg)).getText().toString();
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and the point is (1,1) with no meta state. A hold's
		// length therefore comes from real time passing between the down and up calls, which is
		// why the voice test sleeps between them.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	@Test
	public void faceGoesIntoTheTextAndOutToTheOtherUserWhereItPlays() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		chat.findViewById(R.id.face).performClick();
		GridView faces = grid(chat.findViewById(R.id.face_pager));
		// The first page has 21 items, and position 20 is the delete key used further down.
		assertEquals(21, faces.getAdapter().getCount());
		// Taps position 1 and then position 0: the tags land in tap order, f02 before f01, and
		// each one is drawn by its own ImageSpan, as the next asserts show.
		faces.performItemClick(null, 1, 1);
		faces.performItemClick(null, 0, 0);
		EditText edit = (EditText) chat.findViewById(R.id.edit_msg);
		assertEquals("@!#1&f02.png#!@@!#1&f01.png#!@", text(chat));
		assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		// The delete key of the page takes the last face away whole.
		faces.performItemClick(null, 20, 20);
		// The delete key removes the trailing tag in one step, all of "@!#1&f01.png#!@", not one
		// character.
		assertEquals("@!#1&f02.png#!@", text(chat));
		// The draft summary turns the single remaining face tag into "[Face]".
		assertEquals("[Face]", chat.getChatView().getDraft().getContent());
		chat.findViewById(R.id.face_send).performClick();
		// The face in the edit field ends in .png, while the sent text carries the same face
		// ending in .gif.
		assertEquals("@!#1&f02.gif#!@", relayed(m_bob).getString("text"));

		m_bob.call(5, "{\"to\":" + m_ann + ",\"text\":\"hi @!#1&f03.gif#!@\",\"id\":\"b-1\"}");
		// Two rows are expected: ann's face sent above, then bob's message.
		com.norraVik.core.BackgroundServer.waitFor(() -> rows(chat, R.id.chat_list).size() == 2);
		TextView row = (TextView) tapRow(chat, R.id.chat_list, 1).findViewById(R.id.chat_item_content);
		assertEquals("hi @!#1&f03.gif#!@", row.getText().toString());
		// GifSpan.advance returning true is the check that the face in the received row plays.
		assertTrue(GifSpan.advance(row));
		// The recent chats list keeps the plain words and shows the face tag as "[Face]".
		assertEquals("hi [Face]", CoService.instance.getMessageCache().getRecentList().get(m_bob.key()).getLastText());
		// A message of a face only has the face's height.
		m_bob.call(5, "{\"to\":" + m_ann + ",\"text\":\"@!#1&f03.gif#!@\",\"id\":\"b-2\"}");
		com.norraVik.core.BackgroundServer.waitFor(() -> rows(chat, R.id.chat_list).size() == 3);
		row = (TextView) tapRow(chat, R.id.chat_list, 2).findViewById(R.id.chat_item_content);
		// measure(0, 0) passes UNSPECIFIED specs in both directions, which builds the layout read
		// on the next line.
		row.measure(0, 0);
		assertTrue(row.getLayout().getHeight() > 0);
	}

	@Test
	public void textWithAStrayTagEndBeforeAFaceIsSentAsTyped() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		EditText edit = (EditText) chat.findViewById(R.id.edit_msg);
		// The text opens with a tag end that has no tag start, so the parser has to leave it
		// alone.
		edit.setText("#!@ hi ");
		// Moves the cursor to the end so the tapped face is appended after "hi ".
		edit.setSelection(edit.length());
		chat.findViewById(R.id.face).performClick();
		grid(chat.findViewById(R.id.face_pager)).performItemClick(null, 0, 0);
		assertEquals("#!@ hi @!#1&f01.png#!@", text(chat));
		chat.findViewById(R.id.face_send).performClick();
		// Only the face's tag changes (.png to .gif); the stray "#!@" goes out as typed.
		assertEquals("#!@ hi @!#1&f01.gif#!@", relayed(m_bob).getString("text"));
		// The edit field is emptied once the message is sent.
		assertEquals("", text(chat));
	}

	@Test
	public void voiceHeldIsRecordedAndSent() throws Exception {
		// Grants the permission and calls microphone() so recording can start;
		// voiceAsksForTheMicrophone does neither.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		microphone();
		ChatActivity chat = chat(m_bob.key());
		// With no text the bar's button opens the voice panel.
		chat.findViewById(R.id.record).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View hold = chat.findViewById(R.id.btn_hold_to_talk);
		// A press released at once is refused with the too-short toast.
		touch(hold, MotionEvent.ACTION_DOWN);
		touch(hold, MotionEvent.ACTION_UP);
		assertEquals(chat.getString(R.string.chat_record_too_short), ShadowToast.getTextOfLatestToast());
		touch(hold, MotionEvent.ACTION_DOWN);
		// A hold of 1.1 s is reported as duration "1", in whole seconds.
		Thread.sleep(1100);
		touch(hold, MotionEvent.ACTION_UP);
		JSONObject relayed = relayed(m_bob);
		assertEquals("1", relayed.getString("duration"));
		// Only the leading characters of the voice payload are checked.
		assertTrue(relayed.getString("voice").startsWith("UklGR"));
		assertEquals("[Voice] 1″", rowText(chat, 0));
	}

	@Test
	public void voiceAsksForTheMicrophone() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		chat.findViewById(R.id.record).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without the grant, a press shows the permission toast and requests RECORD_AUDIO instead
		// of recording.
		touch(chat.findViewById(R.id.btn_hold_to_talk), MotionEvent.ACTION_DOWN);
		assertEquals(chat.getString(R.string.chat_record_permission), ShadowToast.getTextOfLatestToast());
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void toolsOpenThePhotoPickerAndTheCamera() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		// Tools at grid positions 0 and 1 are expected to start these two screens, in this order,
		// matched by class name.
		String[] screens = { "com.norraVik.activity.SelectPhotoActivity", "com.norraVik.activity.TakePhotoTmpActivity" };
		for (int i = 0; i < screens.length; i++) {
			chat.findViewById(R.id.tool).performClick();
			grid(chat.findViewById(R.id.function)).performItemClick(null, i, i);
			Intent next = shadowOf(chat).getNextStartedActivity();
			assertEquals(screens[i], next.getComponent().getClassName());
			// Closes the tool panel so the next round's tool click opens it from the same state as
			// the first.
			chat.getChatView().closeFootFunctionView();
		}
	}

	@Test
	public void chickEmoticonsAreToBeBoughtInTheGame() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		chat.findViewById(R.id.face).performClick();
		// Choosing the chick pack shows the buy-in-game text, hides the download button and
		// removes the face pager from the view tree until the classic pack is chosen again.
		chat.findViewById(R.id.layout_emotion_xiao_huang_ji).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_please_buy_xiao_huang_ji_in_game).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.btn_download_xiao_huang_ji).getVisibility());
		assertNull(chat.findViewById(R.id.face_pager));
		chat.findViewById(R.id.layout_emotion_classic).performClick();
		assertTrue(grid(chat.findViewById(R.id.face_pager)) != null);
	}

	@Test
	public void barRefusesWhatItCannotSend() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		EditText edit = (EditText) chat.findViewById(R.id.edit_msg);
		// the two sends within one second: from a second's start
		int second = DateUtils.getCurrentTime();
		// DateUtils.getCurrentTime changes once a second. Waiting for it to change puts both sends
		// near the start of one second, so the second send always falls inside the limit.
		while (DateUtils.getCurrentTime() == second) {
			Thread.sleep(5);
		}
		edit.setText("one");
		chat.findViewById(R.id.record).performClick();
		edit.setText("two");
		chat.findViewById(R.id.record).performClick();
		// The second send is refused: a toast is shown, "two" stays in the field, and bob's next
		// push is "one".
		assertEquals(chat.getString(R.string.please_slow_send_speed), ShadowToast.getTextOfLatestToast());
		assertEquals("two", text(chat));
		assertEquals("one", relayed(m_bob).getString("text"));

		StringBuilder faces = new StringBuilder();
		// Builds 51 face tags, one more than the limit of 50.
		for (int i = 0; i < 51; i++) {
			faces.append("@!#1&f01.png#!@");
		}
		edit.setText(faces);
		// Over the face limit the whole setText is undone, so the field is empty and a toast names
		// the limit.
		assertEquals("", text(chat));
		assertEquals("At most 50 faces", ShadowToast.getTextOfLatestToast());
		// new char[8001] is all '\0', and replacing it gives 8001 'a's; the field keeps 8000 of
		// them.
		edit.setText(new String(new char[8001]).replace('\0', 'a'));
		assertEquals(8000, text(chat).length());
	}
}
