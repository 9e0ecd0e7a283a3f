/*
 * Each test builds one group the same way: ann, friends with bob and cid, creates a group with bob
 * from the main screen's more menu. The test then works from that group's chat or its detail
 * screen. The results are checked in the service's discuss store under key g1 and, where the
 * server matters, through bob's raw call. detail() waits for the group name label, so later steps
 * see a loaded detail screen.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.preference.SettingPreferences;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Discussion groups from the program's start: created from the main screen's more menu, their
 * detail from the group's chat, renamed, and where their messages are received; then the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DisGroupsTest extends GroupScreens {
	/** bob and cid, friends of ann, who signs in; the chat of a group ann made with bob. */
	private ChatActivity groupChat() throws Exception {
		friends("ann", "bob", "cid");
		MainActivity main = signIn("ann");
		moreMenu(main, R.string.main_more_disgroup);
		DisGroupCreateOrAddMemeberActivity create = follow(main);
		// Only bob is picked, so the group holds ann and bob and is named "ann, bob".
		waitFor(() -> rows(create, R.id.disgroup_add_member_list).equals(Arrays.asList("bob", "cid")));
		tapRow(create, R.id.disgroup_add_member_list, 0);
		create.findViewById(R.id.disgroup_add_member_confirm).performClick();
		return follow(create);
	}

	private DisGroupDetailActivity detail(ChatActivity chat) throws Exception {
		DisGroupDetailActivity detail = click(chat, R.id.chat_setting);
		// The name label filling in shows that the detail has loaded.
		waitFor(() -> text(detail, R.id.disgroup_detail_name).equals("Group name: ann, bob"));
		return detail;
	}

	private static DiscussGroup stored() {
		return CoService.instance.getContactStore().getDiscussStore().getGroup("g1");
	}

	@Test
	public void moreMenuCreatesAGroupAndOpensItsChat() throws Exception {
		ChatActivity chat = groupChat();
		assertEquals("3_g1", chat.getIntent().getStringExtra(ActivityNavigator.KEY_HASHKEY));
		assertEquals("ann, bob", text(chat, R.id.chat_title));
		// Bob's view from the server also has two members.
		assertEquals(2, raw("bob").call(83, "{}").getJSONArray("groups").getJSONObject(0).getJSONArray("members").length());
	}

	@Test
	public void detailShowsTheMembersAndItsPlusAddsFriends() throws Exception {
		DisGroupDetailActivity detail = detail(groupChat());
		GridView grid = (GridView) detail.findViewById(R.id.disgroup_detail_members);
		assertEquals(3, grid.getAdapter().getCount());
		// Two member cells come first, and the third cell, at index 2, is the add entry.
		assertEquals("+ Add", grid.getAdapter().getItem(2));
		assertEquals("Receive messages as: This account", text(detail, R.id.disgroup_detail_receive_end));

		grid.performItemClick(null, 2, 2);
		DisGroupAddMemberActivity add = follow(detail);
		waitFor(() -> rows(add, R.id.disgroup_add_member_list).equals(Arrays.asList("cid")));
		tapRow(add, R.id.disgroup_add_member_list, 0);
		add.findViewById(R.id.disgroup_add_member_confirm).performClick();
		follow(add);
		// Cid's addition is stored, giving 3 members.
		assertEquals(3, stored().getMemberCount());
	}

	@Test
	public void renameFromTheDetailRenamesForAllMembers() throws Exception {
		ChatActivity chat = groupChat();
		DisGroupDetailActivity detail = detail(chat);
		ModifyDisgroupNameActivity rename = click(detail, R.id.disgroup_detail_name);
		assertEquals("ann, bob", text(rename, R.id.group_text_edit));
		type(rename, R.id.group_text_edit, "raid night");
		rename.findViewById(R.id.account_head_action).performClick();
		// The rename is saved locally and on the server, as bob's call shows.
		waitFor(() -> "raid night".equals(stored().getName()));
		assertEquals("raid night", raw("bob").call(83, "{}").getJSONArray("groups").getJSONObject(0).getString("name"));
		// the chat, in front again, has the new name
		waitFor(() -> text(detail, R.id.disgroup_detail_name).equals("Group name: raid night"));
		// The chat is resumed by hand because it is not in front again by itself, and it shows the
		// new name once resumed.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat);
		assertEquals("raid night", text(chat, R.id.chat_title));
	}

	@Test
	public void receiveEndChosenIsKeptForTheGroup() throws Exception {
		// Ann is given the role Arthas, which becomes a second receive end.
		raw("ann").call(200, "{\"op\":\"add\",\"name\":\"Arthas\",\"server\":\"North\",\"level\":60}");
		DisGroupDetailActivity detail = detail(groupChat());
		DisGroupChooseReceiveEndActivity choose = click(detail, R.id.disgroup_detail_receive_end);
		waitFor(() -> rows(choose, R.id.group_list_list).equals(Arrays.asList("This account", "Arthas")));
		tapRow(choose, R.id.group_list_list, 1);
		waitFor(choose::isFinishing);
		int self = CoService.instance.getUserState().uid;
		// Row 0 is "This account" and row 1 is Arthas, so ann's member entry in the group stores
		// account id 1.
		assertEquals(1, stored().getMember("3_g1_" + self).getAccountId());
	}

	@Test
	public void doNotDisturbFromTheDetailIsKeptForTheMember() throws Exception {
		DisGroupDetailActivity detail = detail(groupChat());
		MsgHintSettingActivity hint = click(detail, R.id.disgroup_detail_msg_hint);
		hint.findViewById(R.id.settings_msg_hint_no_notice).performClick();
		String self = "3_g1_" + CoService.instance.getUserState().uid;
		// Choosing no-notice is stored on ann's own member entry, whose key is "3_g1_" plus her
		// uid.
		waitFor(() -> stored().getMember(self).getMsgMode() == SettingPreferences.MSG_MODE_NO_NOTICE);
	}

	// ---- rules and error paths ----

	@Test
	public void renameSaysWhatIsWrongWithTheName() throws Exception {
		DisGroupDetailActivity detail = detail(groupChat());
		ModifyDisgroupNameActivity rename = click(detail, R.id.disgroup_detail_name);
		// A blank name is refused.
		type(rename, R.id.group_text_edit, " ");
		rename.findViewById(R.id.account_head_action).performClick();
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		// This name has 30 characters, over the limit of 20, so it is refused too and the stored
		// name stays "ann, bob".
		type(rename, R.id.group_text_edit, "a name much longer than twenty");
		rename.findViewById(R.id.account_head_action).performClick();
		assertEquals("At most 20 characters", ShadowToast.getTextOfLatestToast());
		assertEquals("ann, bob", stored().getName());
	}
}
