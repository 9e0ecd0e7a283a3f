/*
 * Robolectric tests of voice room screens: a faction's, a group's, a discussion group's and a talk
 * of many. ann is driven through her screens while bob acts through raw server calls. wolvesRoom
 * builds the faction through raw connections, signs ann in and opens the room. page opens a
 * More-menu screen, and pickFirstAndAct picks that screen's first row, confirms, checks that bob
 * got the matching push for the room's key, and waits for the screen to close. push, like
 * bindAudioService, is also used by VoiceCallsTest.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;

import com.norraVik.core.RawUser;
import com.zallarix.audio.manager.MyService;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


/**
 * Voice rooms from the program's start: a faction's, a group's, a discussion group's and a talk
 * of many; going in, speaking, inviting, calling, speak management, the name, the members, @ and
 * the role; then the stand-in's rules. The voice engine is the stand-in DyMediaEngine.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomsTest extends GroupScreens {
	/**
	 * bob's raw connection, from friends("ann", "bob"); the pushes that pickFirstAndAct and push
	 * read come from it.
	 */
	private RawUser m_bob;

	/** The audio service bound as the voice screens bind it, and the microphone allowed. */
	static void bindAudioService() {
		Application app = RuntimeEnvironment.getApplication();
		// The intent the voice screens bind with, naming MyService.
		Intent intent = new Intent(app, MyService.class);
		// Robolectric starts no real services, so a created MyService's binder is registered for
		// this intent and is handed out when bindService is called with it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, MyService.class),
				Robolectric.buildService(MyService.class).create().get().onBind(intent));
		// The microphone is granted here; refusedMicrophoneOffersTheSettingsAndCancelQuitsTheRoom
		// denies it again after setUp.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
	}

	@Before
	public void setUp() throws Exception {
		bindAudioService();
		// The first user friends("ann", "bob") returns is kept as bob.
		m_bob = friends("ann", "bob").get(0);
	}

	/** ann's faction Wolves with bob in it; ann opens its voice room from the faction's page. */
	private AudioRoomActivity wolvesRoom() throws Exception {
		RawUser ann = raw("ann");
		// ann's raw connection creates the faction Wolves.
		ann.call(1200, "{\"op\":\"create\",\"name\":\"Wolves\"}");
		// bob joins the faction by id 1, the id the tests expect the new faction to have.
		m_bob.call(1200, "{\"op\":\"join\",\"id\":1}");
		// The raw connection is closed before ann signs in through the screens.
		ann.close();
		MainActivity main = signIn("ann");
		FactionListActivity list = click(main, R.id.main_contacts_factions);
		waitFor(() -> rows(list, R.id.group_list_list).size() == 1);
		tapRow(list, R.id.group_list_list, 0);
		FactionInfoActivity info = follow(list);
		AudioRoomActivity room = click(info, R.id.faction_info_voice_room);
		// The room is ready once its title shows Wolves and ann alone is listed.
		waitFor(() -> text(room, R.id.contacts_title).equals("Wolves") && rows(room, R.id.contacts_list).size() == 1);
		return room;
	}

	@Test
	public void factionRoomJoinsItsVoiceAndShowsWhoSpeaks() throws Exception {
		AudioRoomActivity room = wolvesRoom();
		// The hint shows the voice-on string once the room's voice has been joined.
		waitFor(() -> text(room, R.id.contacts_hint).equals(room.getString(R.string.audio_room_voice_on)));
		assertEquals(Arrays.asList("ann · may speak (me)"), rows(room, R.id.contacts_list));
		// The speak button toggles ann from "may speak" to "speaking", and its label changes to
		// mute.
		room.findViewById(R.id.audio_room_speak).performClick();
		waitFor(() -> rows(room, R.id.contacts_list).equals(Arrays.asList("ann · speaking (me)")));
		assertEquals(room.getString(R.string.audio_room_mute), text(room, R.id.audio_room_speak));

		// bob joins the faction's room by its key 8_1, and the server reports two members.
		JSONObject joined = m_bob.call(1340, "{\"op\":\"join\",\"key\":\"8_1\"}");
		assertEquals(2, joined.getJSONObject("room").getJSONArray("members").length());
		waitFor(() -> rows(room, R.id.contacts_list).size() == 2);
		// bob's row is the second one and carries no status text.
		assertEquals("bob", rows(room, R.id.contacts_list).get(1));
	}

	/** The next push of that command and op the server sent the user (others met are passed over). */
	static JSONObject push(RawUser user, int cmd, String op) throws Exception {
		JSONObject packet = user.nextPush();
		// Packets are read until one has the given cmd and a body whose op matches; optString
		// returns an empty string when op is absent, so a packet without an op never matches a
		// non-empty op.
		while (packet.getInt("cmd") != cmd || !packet.getJSONObject("body").optString("op").equals(op)) {
			packet = user.nextPush();
		}
		return packet.getJSONObject("body");
	}

	/** bob goes into the Wolves' room too. */
	private void bobJoins(AudioRoomActivity room) throws Exception {
		m_bob.call(1340, "{\"op\":\"join\",\"key\":\"8_1\"}");
		// The join is done once ann's list shows two members.
		waitFor(() -> rows(room, R.id.contacts_list).size() == 2);
	}

	/** The room's screen of the More menu's item. */
	private static <T extends Activity> T page(AudioRoomActivity room, int titleId) throws Exception {
		// The More menu item is chosen by the title string the caller passes, and the screen it
		// opens is returned.
		popupItem(room, R.id.contacts_action, room.getString(titleId));
		return follow(room);
	}

	/** Picks the first row of the screen and taps its action; bob is told of the op (invite, at, removed). */
	private void pickFirstAndAct(Activity act, String op) throws Exception {
		// The list may fill after the screen opens, so the helper waits for a first row.
		waitFor(() -> rows(act, R.id.contacts_list).size() > 0);
		tapRow(act, R.id.contacts_list, 0);
		act.findViewById(R.id.contacts_action).performClick();
		// The room key is read from the room manager, so one check covers faction, group and
		// talk-of-many rooms.
		String key = ((BaseActivity) act).getMainApp().getAudioRoomManager().getRoomState().getKey();
		// bob's next push with this op must name the same room key.
		assertEquals(key, push(m_bob, 1340, op).getString("key"));
		// A successful action closes the picking screen.
		waitFor(act::isFinishing);
	}

	@Test
	public void factionMembersAreInvitedIntoTheFactionsRoom() throws Exception {
		AudioRoomActivity room = wolvesRoom();
		AudioFactionInviteMemActivity invite = click(room, R.id.audio_room_invite);
		waitFor(() -> rows(invite, R.id.contacts_list).equals(Arrays.asList("bob (bob)")));
		// Confirming with nothing picked is refused with a toast.
		invite.findViewById(R.id.contacts_action).performClick();
		assertEquals(invite.getString(R.string.audio_room_pick_none), ShadowToast.getTextOfLatestToast());
		pickFirstAndAct(invite, "invite");
	}

	@Test
	public void groupRoomFromTheGroupChatInvitesTheGroupsMembers() throws Exception {
		// ann's raw connection creates the group "raid" with bob; its chat key is 4_1 and the room
		// takes its name.
		raw("ann").call(1181, "{\"name\":\"raid\",\"members\":[" + m_bob.m_uid + "]}");
		signIn("ann");
		ChatActivity chat = ChatScreens.chat("4_1");
		AudioRoomActivity room = ChatScreens.tool(chat, R.string.audio_room_open);
		waitFor(() -> text(room, R.id.contacts_title).equals("raid"));
		room.findViewById(R.id.audio_room_invite).performClick();
		// The invite button opens a member picker, which is followed and used like the other
		// pickers.
		pickFirstAndAct(follow(room), "invite");
	}

	@Test
	public void discussionGroupRoomAddsFriends() throws Exception {
		// ann's raw connection creates the discussion group "trip" with bob; its chat key is 3_g1.
		raw("ann").call(10, "{\"name\":\"trip\",\"members\":[" + m_bob.m_uid + "]}");
		signIn("ann");
		ChatActivity chat = ChatScreens.chat("3_g1");
		AudioRoomActivity room = ChatScreens.tool(chat, R.string.audio_room_open);
		waitFor(() -> text(room, R.id.contacts_title).equals("trip"));
		AudioRoomAddMemActivity add = click(room, R.id.audio_room_invite);
		// The add screen lists bob, the only friend.
		waitFor(() -> rows(add, R.id.contacts_list).equals(Arrays.asList("bob")));
		pickFirstAndAct(add, "invite");
	}

	@Test
	public void callReachesFriendsGroupsRolesAndAnyoneSearched() throws Exception {
		raw("ann").call(1181, "{\"name\":\"raid\",\"members\":[" + m_bob.m_uid + "]}");
		// bob's role Arthas on North is shown later by the role picker.
		m_bob.call(200, "{\"op\":\"add\",\"name\":\"Arthas\",\"server\":\"North\",\"level\":60}");
		AudioRoomActivity room = wolvesRoom();
		AudioUserAndUserRoleActivity call = page(room, R.string.audio_room_call);
		// The call page lists four entries, and rows 0 to 3 open, in turn, a picker, the group
		// list, the role list and the search.
		assertEquals(4, rows(call, R.id.contacts_list).size());
		tapRow(call, R.id.contacts_list, 0);
		// The first picker's first row is invited, and bob receives the invite push.
		pickFirstAndAct(follow(call), "invite");
		tapRow(call, R.id.contacts_list, 1);
		AudioSelectGroupActivity groups = follow(call);
		waitFor(() -> rows(groups, R.id.contacts_list).equals(Arrays.asList("raid")));
		tapRow(groups, R.id.contacts_list, 0);
		// Choosing raid opens its members, and the first one is invited.
		pickFirstAndAct(follow(groups), "invite");
		tapRow(call, R.id.contacts_list, 2);
		AudioSelectRoleActivity roles = follow(call);
		waitFor(() -> rows(roles, R.id.contacts_list).equals(Arrays.asList("bob: Arthas (North)")));
		pickFirstAndAct(roles, "invite");
		tapRow(call, R.id.contacts_list, 3);
		AudioSponsorSearchAllActivity search = follow(call);
		// Searching with an empty text is refused with a toast; the prefix "bo" then finds bob.
		search.findViewById(R.id.contacts_search_go).performClick();
		assertEquals(search.getString(R.string.audio_room_search_empty), ShadowToast.getTextOfLatestToast());
		type(search, R.id.contacts_search_text, "bo");
		search.findViewById(R.id.contacts_search_go).performClick();
		pickFirstAndAct(search, "invite");
	}

	@Test
	public void speakManagementLetsBobSpeakAndTheSpeakersShowIt() throws Exception {
		AudioRoomActivity room = wolvesRoom();
		bobJoins(room);
		AudioSpeakMgrActivity mgr = page(room, R.string.audio_room_speak_mgr);
		// Speak management lists the members who may not speak yet, only bob here.
		waitFor(() -> rows(mgr, R.id.contacts_list).equals(Arrays.asList("bob (bob)")));
		tapRow(mgr, R.id.contacts_list, 0);
		mgr.findViewById(R.id.contacts_action).performClick();
		waitFor(mgr::isFinishing);
		// Once granted, bob's row in the room shows that he may speak.
		waitFor(() -> rows(room, R.id.contacts_list).get(1).equals("bob · may speak"));
		AudioRoomAllSpeakMemActivity speakers = page(room, R.string.audio_room_speakers);
		// The speakers page lists both ann and bob.
		waitFor(() -> rows(speakers, R.id.contacts_list).equals(Arrays.asList("ann (ann)", "bob (bob)")));
	}

	@Test
	public void ownerRenamesTheRoomAndTakesAMemberOut() throws Exception {
		AudioRoomActivity room = wolvesRoom();
		bobJoins(room);
		AudioRoomTmpModifyNameActivity name = page(room, R.string.audio_room_name);
		waitFor(() -> text(name, R.id.contacts_edit_text).equals("Wolves"));
		// A lone space counts as an empty name and is refused with a toast.
		type(name, R.id.contacts_edit_text, " ");
		name.findViewById(R.id.contacts_edit_save).performClick();
		assertEquals(name.getString(R.string.audio_room_name_empty), ShadowToast.getTextOfLatestToast());
		type(name, R.id.contacts_edit_text, "Howl");
		name.findViewById(R.id.contacts_edit_save).performClick();
		// The new name reaches the room's title.
		waitFor(() -> text(room, R.id.contacts_title).equals("Howl"));
		// The first member on the members page is taken out; bob gets a removed push and the room
		// drops back to one row.
		pickFirstAndAct(page(room, R.string.audio_room_members), "removed");
		waitFor(() -> rows(room, R.id.contacts_list).size() == 1);
	}

	@Test
	public void memberMentionedAndTheRoleShown() throws Exception {
		raw("ann").call(200, "{\"op\":\"add\",\"name\":\"Jaina\",\"server\":\"North\",\"level\":60}");
		AudioRoomActivity room = wolvesRoom();
		bobJoins(room);
		// Mentioning the first member sends bob an at push.
		pickFirstAndAct(page(room, R.string.audio_room_at), "at");
		SelectRoleActivity select = page(room, R.string.audio_room_role);
		waitFor(() -> rows(select, R.id.role_list_list).size() == 1);
		tapRow(select, R.id.role_list_list, 0);
		// The chosen role is returned to the room, and ann's row then shows [Jaina].
		returnResult(room, select);
		waitFor(() -> rows(room, R.id.contacts_list).get(0).equals("ann [Jaina] · may speak (me)"));
		// bob mentions ann by her uid from the room manager, and ann's hint names him.
		m_bob.call(1340, "{\"op\":\"at\",\"key\":\"8_1\",\"uid\":" + room.getMainApp().getAudioRoomManager().getUid() + "}");
		waitFor(() -> text(room, R.id.contacts_hint).equals(room.getString(R.string.audio_room_at_me, "bob")));
	}

	@Test
	public void talkOfManyFromTheMenuInvitesAndAsksHowItWentAfter() throws Exception {
		MainActivity main = signIn("ann");
		// A talk of many is started from the main More menu and is named after ann.
		moreMenu(main, R.string.audio_room_multi_talk);
		AudioRoomActivity room = follow(main);
		waitFor(() -> text(room, R.id.contacts_title).equals("ann"));
		room.findViewById(R.id.audio_room_invite).performClick();
		pickFirstAndAct(follow(room), "invite");
		// bob joins the talk by its key 108_1 after the invite; code 0 marks success.
		assertEquals(0, m_bob.call(1340, "{\"op\":\"join\",\"key\":\"108_1\"}").getInt("code"));
		waitFor(() -> rows(room, R.id.contacts_list).size() == 2);
		// Leaving the room opens the multi-user feedback screen.
		AudioFeedbackMultiActivity feedback = click(room, R.id.audio_room_leave);
		feedback.findViewById(R.id.contacts_edit_save).performClick();
		// Saving with nothing picked is refused with a toast.
		assertEquals(feedback.getString(R.string.audio_feedback_pick), ShadowToast.getTextOfLatestToast());
		tapRow(feedback, R.id.contacts_list, 1);
		feedback.findViewById(R.id.contacts_edit_save).performClick();
		waitFor(() -> m_server.getFeedback().size() == 1);
		// Row 1 gives "Echo."; with no remark the text ends in a space, and the room key 108_1 is
		// included.
		assertEquals("Voice feedback (multi, 108_1): Echo. ", m_server.getFeedback().get(0).get("content"));
		// After ann leaves, only bob is still a member.
		assertEquals(1, m_bob.call(1340, "{\"op\":\"info\",\"key\":\"108_1\"}").getJSONObject("room").getJSONArray("members").length());
	}

	@Test
	public void invitationNoticeOpensTheRoom() throws Exception {
		signIn("ann");
		// bob opens a talk of many by joining 108_0, and the server returns the room's real key.
		String key = m_bob.call(1340, "{\"op\":\"join\",\"key\":\"108_0\"}").getString("key");
		int ann = m_bob.call(19, "{\"text\":\"ann\"}").getJSONArray("users").getJSONObject(0).getInt("uid");
		// bob invites ann by uid, which must raise one notification for her.
		m_bob.call(1340, "{\"op\":\"invite\",\"key\":\"" + key + "\",\"uids\":[" + ann + "]}");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("bob invites you into the voice room bob", notice.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		// The notification's saved intent opens the room screen, which lists bob and ann.
		AudioRoomActivity room = Robolectric.buildActivity(AudioRoomActivity.class, open).setup().get();
		waitFor(() -> rows(room, R.id.contacts_list).size() == 2);
	}

	@Test
	public void refusedMicrophoneOffersTheSettingsAndCancelQuitsTheRoom() throws Exception {
		// Denying the microphone overrides the grant made in setUp.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		AudioRoomActivity room = wolvesRoom();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(room).getLastRequestedPermission().requestedPermissions[0]);
		// -1 is PackageManager.PERMISSION_DENIED.
		room.onRequestPermissionsResult(VoiceCallback.REQUEST_RECORD_AUDIO, new String[] { Manifest.permission.RECORD_AUDIO },
				new int[] { -1 });
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(room.getString(R.string.permission_audio_fail_tip), shadowOf(dialog).getMessage());
		// The dialog's negative button closes the room.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(room::isFinishing);
		// The server is polled until room 8_1 has no members; a failed call counts as not yet.
		waitFor(() -> {
			try {
				return m_bob.call(1340, "{\"op\":\"info\",\"key\":\"8_1\"}").getJSONObject("room").getJSONArray("members").length() == 0;
			} catch (Exception e) {
				return false;
			}
		});
	}
}
