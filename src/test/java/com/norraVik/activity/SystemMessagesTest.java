/*
 * Checks the system-message list and the public-account pages reached from the contacts tab, using
 * the GroupScreens helpers to sign in and read screens. Server-side events are created before
 * sign-in through RawUser connections. Because rows arrive asynchronously, list reads wait with
 * waitFor before asserting.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;

import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The system messages and the public accounts, from the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest extends GroupScreens {
	/**
	 * Opens the list from the main screen and polls until exactly one row is shown; each caller
	 * expects a single message.
	 */
	private static SystemMessageActivity messages(MainActivity main) throws Exception {
		SystemMessageActivity list = click(main, R.id.main_contacts_system_messages);
		waitFor(() -> rows(list, R.id.contacts_list).size() == 1);
		return list;
	}

	@Test
	public void friendRequestMessageOpensTheRequestAndIsSeenAfter() throws Exception {
		// ann is registered and disconnected at once, so the account created right after her, dan,
		// can reach her as dan.m_uid - 1.
		raw("ann").close();
		RawUser dan = raw("dan");
		// dan sends ann a request carrying the message hi.
		dan.call(35, "{\"op\":\"send\",\"uid\":" + (dan.m_uid - 1) + ",\"message\":\"hi\"}");
		MainActivity main = signIn("ann");
		SystemMessageActivity list = messages(main);
		// A new message carries a bullet prefix. After it has been opened, the reopened list must
		// show the same text without the bullet.
		assertEquals(true, rows(list, R.id.contacts_list).get(0).startsWith("\u2022 dan asks to be your friend  "));
		FriendDetailActivity detail = openRow(list, R.id.contacts_list, 0);
		// The detail screen is told it came from a system message and receives the request text as
		// ADDITIONAL_INFO.
		assertEquals(FriendDetailActivity.IS_FROM_SYS_MSG, detail.getIntent().getIntExtra(FriendDetailActivity.IS_FROM_WHERE, 0));
		assertEquals("hi", detail.getIntent().getStringExtra(FriendDetailActivity.ADDITIONAL_INFO));
		list.findViewById(R.id.contacts_back).performClick();
		SystemMessageActivity again = messages(main);
		assertEquals(true, rows(again, R.id.contacts_list).get(0).startsWith("dan asks to be your friend  "));
	}

	@Test
	public void refusalShowsTheRequestsMessageAndClearEmptiesTheList() throws Exception {
		RawUser ann = raw("ann");
		RawUser bob = raw("bob");
		// ann asks bob and goes offline; bob then answers with accept false, so ann finds the
		// refusal at her next sign-in.
		ann.call(35, "{\"op\":\"send\",\"uid\":" + bob.m_uid + ",\"message\":\"play tonight?\"}");
		ann.close();
		bob.call(92, "{\"uid\":" + ann.m_uid + ",\"accept\":false}");
		SystemMessageActivity list = messages(signIn("ann"));
		SysMsgAdditionInfoActivity info = openRow(list, R.id.contacts_list, 0);
		// Opening the refusal shows the original request text.
		assertEquals("play tonight?", text(info, R.id.contacts_hint));
		// The action button clears the list, and the empty label then appears.
		list.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> text(list, R.id.contacts_empty).equals("No system messages"));
	}

	@Test
	public void publicAccountFollowedAndUnfollowed() throws Exception {
		// A fresh account follows nothing, so the empty label appears first.
		FollowedPubAccountListActivity followed = click(signIn("ann"), R.id.main_contacts_public_accounts);
		waitFor(() -> text(followed, R.id.contacts_empty).equals("You follow no public account yet"));
		AllPubAccountListActivity all = click(followed, R.id.contacts_action);
		// All public accounts in the server's order; index 1 is Events.
		waitFor(() -> rows(all, R.id.contacts_list).equals(Arrays.asList("Game news", "Events", "Help desk")));
		PubAccountDetailActivity detail = openRow(all, R.id.contacts_list, 1);
		waitFor(() -> text(detail, R.id.contacts_title).equals("Events"));
		assertEquals("What is on this week\n0 followers", text(detail, R.id.contacts_edit_hint));
		// The save button toggles following. Its label becomes Unfollow and the follower count
		// rises from 0 to 1.
		detail.findViewById(R.id.contacts_edit_save).performClick();
		waitFor(() -> text(detail, R.id.contacts_edit_save).equals("Unfollow"));
		assertEquals("What is on this week\n1 followers", text(detail, R.id.contacts_edit_hint));
		// onShow is called directly on each list so it reloads and shows the follow made on the
		// detail page.
		all.getCurrentView().onShow();
		waitFor(() -> rows(all, R.id.contacts_list).get(1).equals("Events (followed)"));
		followed.getCurrentView().onShow();
		waitFor(() -> rows(followed, R.id.contacts_list).equals(Arrays.asList("Events")));
		// A second click unfollows, restores the Follow label and shows a toast.
		detail.findViewById(R.id.contacts_edit_save).performClick();
		waitFor(() -> text(detail, R.id.contacts_edit_save).equals("Follow"));
		assertEquals("Unfollowed", toast());
	}
}
