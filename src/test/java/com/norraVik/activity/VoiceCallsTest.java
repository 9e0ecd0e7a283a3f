/*
 * Robolectric tests of one-to-one voice calls, where ann is driven through her screens and bob
 * acts only through raw server calls. setUp binds the audio service the voice screens use, makes
 * ann and bob friends, and gives every media source a 2000 ms duration. bob reads what the server
 * sends him with VoiceRoomsTest.push, which skips pushes that don't match the command and op.
 * bobAnswers is shared by calls started from a friend's page and from a voice room's member list.
 */
package com.norraVik.activity;

import static com.norraVik.activity.VoiceRoomsTest.push;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norraVik.activity.audio.AudioFeedbackActivity;
import com.norraVik.activity.audio.AudioSingleChatActivity;
import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;


/**
 * One-to-one calls (from a friend's page, a call ringing, a chat, a voice room's member) and the
 * feedback after them; a voice clip played; singing a song, listening to it, uploading it with a
 * role and playing it from My songs. The voice engine is the stand-in DyMediaEngine.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallsTest extends GroupScreens {
	/**
	 * bob's raw connection, the first user friends("ann", "bob") returns; each push helper reads
	 * his pushes from it.
	 */
	private RawUser m_bob;

	@Before
	public void setUp() throws Exception {
		// Binds the audio service and grants the microphone, as the voice room tests do.
		VoiceRoomsTest.bindAudioService();
		m_bob = friends("ann", "bob").get(0);
		// Every clip lasts 2000 ms, so idling 3 s in voiceClipPlaysUntilItsEndOrASecondTap plays
		// past the end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	private int ann() throws Exception {
		// bob searches by the text "ann" and takes the uid of the first user found; the server is
		// asked again on each call.
		return m_bob.call(19, "{\"text\":\"ann\"}").getJSONArray("users").getJSONObject(0).getInt("uid");
	}

	/** bob's phone rings with ann's call and bob answers; ann's screen talks. */
	private void bobAnswers(BaseActivity call) throws Exception {
		// bob is only rung after ann's screen shows it is calling.
		waitFor(() -> text(call, R.id.contacts_hint).equals("Calling…"));
		// bob's ring push must carry ann's uid.
		assertEquals(ann(), push(m_bob, 1341, "ring").getInt("uid"));
		// bob answers ann's call; code 0 marks success.
		assertEquals(0, m_bob.call(1341, "{\"op\":\"answer\",\"uid\":" + ann() + "}").getInt("code"));
		// ann's screen must both say Talking and have joined the audio room before the call counts
		// as answered.
		waitFor(() -> text(call, R.id.contacts_hint).equals("Talking") && call.getMainApp().getAudioRoomManager().isJoined());
	}

	@Test
	public void friendCalledFromTheirPageTalksAndTheCallIsRated() throws Exception {
		MainActivity main = signIn("ann");
		// The friend list fills after sign-in, so the test waits for bob's row before tapping it.
		waitFor(() -> FriendsTest.contactRows(main).contains("bob"));
		FriendsTest.contactRow(main, FriendsTest.contactRows(main).indexOf("bob")).performClick();
		FriendDetailActivity detail = follow(main);
		// The call button becomes visible only after the page has loaded.
		waitFor(() -> detail.findViewById(R.id.friend_detail_call).getVisibility() == View.VISIBLE);
		RealTimeVoiceActivity call = click(detail, R.id.friend_detail_call);
		bobAnswers(call);
		call.findViewById(R.id.voice_call_hangup).performClick();
		// bob's hangup push is consumed so later reads of his pushes don't meet it.
		push(m_bob, 1341, "hangup");
		AudioFeedbackActivity feedback = follow(call);
		// Row 0 of the feedback list is the choice that appears as "Clear." in the sent text.
		tapRow(feedback, R.id.contacts_list, 0);
		type(feedback, R.id.contacts_edit_text, "loud and clear");
		feedback.findViewById(R.id.contacts_edit_save).performClick();
		waitFor(() -> m_server.getFeedback().size() == 1);
		// The sent content reads "Voice feedback (single, <bob's key>): " followed by the chosen
		// item and the typed remark.
		assertEquals("Voice feedback (single, " + m_bob.key() + "): Clear. loud and clear", m_server.getFeedback().get(0).get("content"));
	}

	@Test
	public void callRingingOpensFromItsNoticeAndEndsWhenTheCallerHangsUp() throws Exception {
		signIn("ann");
		// bob starts a call to ann; the server answers with code 0.
		assertEquals(0, m_bob.call(1341, "{\"op\":\"call\",\"uid\":" + ann() + "}").getInt("code"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("bob is calling you", notice.extras.getString(Notification.EXTRA_TEXT));
		// The notification's saved intent is replayed into StartActivity, which must forward to
		// the call screen.
		StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		RealTimeVoiceActivity call = follow(start);
		assertEquals("Incoming call", text(call, R.id.contacts_hint));
		call.findViewById(R.id.voice_call_answer).performClick();
		waitFor(() -> text(call, R.id.contacts_hint).equals("Talking"));
		// Answering on ann's side sends bob an answer push.
		assertEquals("answer", push(m_bob, 1341, "answer").getString("op"));
		m_bob.call(1341, "{\"op\":\"hangup\",\"uid\":" + ann() + "}");
		// bob's hangup closes ann's call screen, which opens the feedback screen and removes the
		// ringing notice.
		waitFor(call::isFinishing);
		assertEquals(AudioFeedbackActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void chatsVoiceCallRingsAndBackHangsUp() throws Exception {
		signIn("ann");
		ChatActivity chat = ChatScreens.chat(m_bob.key());
		// The voice call is opened from the chat's tools by its title string.
		VoipActivity voip = ChatScreens.tool(chat, R.string.voice_call_title);
		waitFor(() -> text(voip, R.id.contacts_hint).equals("Calling…"));
		push(m_bob, 1341, "ring");
		// Back while the call is ringing must hang up: bob gets a hangup push and the screen
		// closes.
		voip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		push(m_bob, 1341, "hangup");
		assertTrue(voip.isFinishing());
	}

	@Test
	public void roomMemberTappedGetsATalkOfTwo() throws Exception {
		// ann's raw connection creates the discussion group "trip" with bob; its chat key is 3_g1.
		raw("ann").call(10, "{\"name\":\"trip\",\"members\":[" + m_bob.m_uid + "]}");
		// bob joins the group's voice room first, so the room lists two members when ann opens it.
		m_bob.call(1340, "{\"op\":\"join\",\"key\":\"3_g1\"}");
		signIn("ann");
		ChatActivity chat = ChatScreens.chat("3_g1");
		AudioRoomActivity room = ChatScreens.tool(chat, R.string.audio_room_open);
		waitFor(() -> rows(room, R.id.contacts_list).size() == 2);
		// Tapping a member row opens a one-to-one talk, answered by bob through bobAnswers.
		tapRow(room, R.id.contacts_list, 0);
		AudioSingleChatActivity talk = follow(room);
		bobAnswers(talk);
		// Back from the talk hangs up: bob gets a hangup push and the talk screen closes.
		talk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		push(m_bob, 1341, "hangup");
		assertTrue(talk.isFinishing());
	}

	@Test
	public void callToSomeoneOfflineSaysWhy() throws Exception {
		RawUser eve = raw("eve");
		// eve's uid is kept before her connection is closed, leaving a known user who is offline.
		int eveUid = eve.m_uid;
		eve.close();
		MainActivity main = signIn("ann");
		// The call screen is started directly for eve's uid with the hk and state extras the test
		// passes.
		Intent intent = new Intent(main, RealTimeVoiceActivity.class).putExtra("hk", "0_" + eveUid).putExtra("state", 0);
		RealTimeVoiceActivity call = Robolectric.buildActivity(RealTimeVoiceActivity.class, intent).setup().get();
		waitFor(call::isFinishing);
		// The screen closes and shows the server's refusal as a toast.
		assertEquals("no such user or call, or not online", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceClipPlaysUntilItsEndOrASecondTap() throws Exception {
		MainActivity main = signIn("ann");
		// bob sends ann a voice message lasting 2 s with id b-1 and a short Base64 voice payload.
		m_bob.call(5, "{\"to\":" + ann() + ",\"time\":" + System.currentTimeMillis() + ",\"voice\":\"AAEC\",\"duration\":\"2\",\"id\":\"b-1\"}");
		ChatActivity chat = ChatScreens.chat(m_bob.key());
		waitFor(() -> rows(chat, R.id.chat_list).size() == 1);
		// The received clip's file is the only file in the audio folder.
		File clip = new File(main.getMainApp().getAudioPath("")).listFiles()[0];
		tapRow(chat, R.id.chat_list, 0);
		assertTrue(main.getMainApp().getAudioPlayer().isPlaying());
		// Three seconds pass the 2000 ms clip, so the player stops on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(!main.getMainApp().getAudioPlayer().isPlaying());
		// the received clip's own file is kept after it played
		assertTrue(clip.isFile());
		// A first tap starts the clip again and the second tap stops it.
		tapRow(chat, R.id.chat_list, 0);
		tapRow(chat, R.id.chat_list, 0);
		assertTrue(!main.getMainApp().getAudioPlayer().isPlaying());
	}

	@Test
	public void songSungListenedToUploadedAsARoleAndPlayedFromMySongs() throws Exception {
		// ann's role Jaina is added through the raw connection before signing in, so the role
		// picker later lists one row.
		raw("ann").call(200, "{\"op\":\"add\",\"name\":\"Jaina\",\"server\":\"North\",\"level\":60}");
		MainActivity main = signIn("ann");
		SwVoiceMyWorksActivity works = click(main, R.id.main_my_songs);
		waitFor(() -> text(works, R.id.contacts_empty).equals("No songs yet"));
		// The song to sing is picked from the action button's popup by its title.
		popupItem(works, R.id.contacts_action, "Morning Road");
		SwVoiceSingingActivity sing = follow(works);
		sing.findViewById(R.id.sw_voice_record).performClick();
		// 10100 ms of recording shows as 0:10, whole seconds only.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
		assertEquals("0:10", text(sing, R.id.contacts_hint));
		// Tapping record again stops it and opens the audition screen.
		SwVoiceAuditionActivity audition = click(sing, R.id.sw_voice_record);
		audition.findViewById(R.id.sw_voice_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("3 s of 10 s", text(audition, R.id.contacts_hint));
		SwVoiceUploadActivity upload = click(audition, R.id.sw_voice_upload);
		upload.findViewById(R.id.contacts_edit_save).performClick();
		// Saving without a title is refused with a toast.
		assertEquals("Enter the song's title", ShadowToast.getTextOfLatestToast());
		tapRow(upload, R.id.contacts_list, 0);
		SwVoiceUploadSelectRoleActivity role = follow(upload);
		waitFor(() -> rows(role, R.id.role_list_list).size() == 1);
		tapRow(role, R.id.role_list_list, 0);
		// The role screen's result intent is handed back to the upload screen as a new intent,
		// followed by a resume, as a return to it would do.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(upload, shadowOf(role).getNextStartedActivity());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(upload);
		assertEquals(Arrays.asList("Sung as: Jaina"), rows(upload, R.id.contacts_list));
		type(upload, R.id.contacts_edit_text, "First try");
		SwVoiceMyWorksActivity mine = click(upload, R.id.contacts_edit_save);
		// The saved song's row reads title · song · length · role.
		waitFor(() -> rows(mine, R.id.contacts_list).equals(Arrays.asList("First try · Morning Road · 10 s · Jaina")));
		tapRow(mine, R.id.contacts_list, 0);
		assertTrue(mine.getMainApp().getAudioPlayer().isPlaying());
	}
}
