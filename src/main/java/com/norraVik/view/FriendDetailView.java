/*
 * Shows one user's details from two replies: command 70 (the user's information) and command 8
 * (the friend groups, used for the group's name), both asked for on every show. refresh redraws
 * every row from m_info, m_groups, m_fromWhere and m_additionalInfo, and hides what does not
 * apply: the friend rows for a non-friend, and accept and refuse unless a request is pending. Taps
 * go through onItemClick, which ignores them until the info has arrived; accepting or refusing
 * sends command 92.
 */
package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.FriendDetailActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's details as the IM server has them (command 70): name (the remark when there is one),
 * account, signature, and for a friend the remark, the friend group and the way to the chat and
 * the "more" page; the user's game roles and the friends both have. A user who is not a friend
 * can be asked to be one; opened from a friend request (FriendDetailActivity.IS_FROM_SYS_MSG,
 * whose message is the additional info), the request is accepted or refused here.
 */
public class FriendDetailView extends FriendInfoBaseView {
	/**
	 * Set through setIsFromWhere; IS_FROM_SYS_MSG makes a non-friend show the request message with
	 * accept and refuse. It is reset to the default after a 92 reply, which removes those rows.
	 */
	private int m_fromWhere = FriendDetailActivity.IS_FROM_DEAFULT;
	private String m_additionalInfo = "";
	/** The server's last reply about the user, null until it came. */
	private JSONObject m_info = null;
	/**
	 * Friend groups from the command 8 reply; getGroupName searches it by id and returns "" when
	 * nothing matches.
	 */
	private JSONArray m_groups = new JSONArray();

	public FriendDetailView() {
		super(R.layout.friend_detail, R.string.friends_detail_title);
	}

	public static FriendDetailView newFriendDetailView(BaseActivity act) {
		FriendDetailView view = new FriendDetailView();
		view.setActivity(act);
		return view;
	}

	/** The name shown for the user: the remark, else the nick; "" until the server answered. */
	public String getName() {
		if (m_info == null) {
			return "";
		}
		String remark = m_info.optString("remark");
		// Example: remark "Bob" gives "Bob"; an empty remark falls back to the user's nick.
		return remark.length() > 0 ? remark : m_info.optJSONObject("user").optString("nick");
	}

	public void setIsFromWhere(int fromWhere) {
		m_fromWhere = fromWhere;
	}

	public void setAdditionalInfo(String info) {
		// Null is stored as "", so the request message line shows empty text rather than "null".
		m_additionalInfo = info != null ? info : "";
	}

	public void onBackKeyDown() {
		getActivity().onBackActivity();
	}

	private boolean isFriend() {
		return m_info != null && m_info.optBoolean("friend");
	}

	@Override
	protected void onViewCreated() {
		View.OnClickListener clicks = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(v.getId());
			}
		};
		// One listener serves all ten tappable views; onItemClick branches on the view id.
		for (int id : new int[] { R.id.friend_detail_remark, R.id.friend_detail_signature, R.id.friend_detail_group,
				R.id.friend_detail_roles, R.id.friend_detail_common, R.id.friend_detail_chat, R.id.friend_detail_call, R.id.friend_detail_add,
				R.id.friend_detail_accept, R.id.friend_detail_refuse }) {
			m_view.findViewById(id).setOnClickListener(clicks);
		}
	}

	@Override
	public void onShow() {
		// Replaces the base onShow, so the info is asked for here directly. refresh first draws
		// the state already held, and the two replies fill it in when they come.
		refresh();
		requestInfo();
		request(8, "op", "list");
	}

	private void onItemClick(int id) {
		BaseActivity act = getActivity();
		// Before the first info reply every tap does nothing, because most branches read m_info or
		// its user.
		if (m_info == null) {
			return;
		}
		JSONObject user = m_info.optJSONObject("user");
		if (id == R.id.friend_detail_remark) {
			ActivityNavigator.switchToModifyFriendRemarkActivity(act, m_hashKey, m_info.optString("remark"));
		} else if (id == R.id.friend_detail_signature) {
			ActivityNavigator.switchToFriendSignatureActivity(act, user.optString("signature"));
		} else if (id == R.id.friend_detail_group) {
			int group = m_info.optInt("group");
			ActivityNavigator.openFriendSpSelect(act, m_hashKey, String.valueOf(group), getGroupName(group), 0);
		} else if (id == R.id.friend_detail_roles) {
			ActivityNavigator.switchToFriendRoleInfoActivity(act, m_hashKey);
		} else if (id == R.id.friend_detail_common) {
			ActivityNavigator.switchToCommonFriendsActivity(act, m_hashKey);
		} else if (id == R.id.friend_detail_chat) {
			ActivityNavigator.switchToChatActivity(act, m_hashKey, getName());
		} else if (id == R.id.friend_detail_call) {
			ActivityNavigator.switchToRTVActivity(act, m_hashKey, 0);
		} else if (id == R.id.friend_detail_add) {
			ActivityNavigator.switchToAddFriendMessageActivity(act, m_hashKey);
		} else {
			// The final branch covers only accept and refuse: accept is true for the accept button
			// and false for refuse.
			request(92, "uid", getUserId(), "accept", id == R.id.friend_detail_accept);
		}
	}

	@Override
	protected void onAction() {
		ActivityNavigator.openFriendDetailMore(getActivity(), m_hashKey);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		if (isInfo(msg)) {
			if (checkOk(msg)) {
				m_info = body;
				refresh();
			}
		} else if (msg.getCommand() == 8 && msg.isOk()) {
			// The groups reply is used whenever it is ok, whichever activity it was addressed to.
			m_groups = body.optJSONArray("groups");
			refresh();
		} else if (msg.getCommand() == 92 && body.optInt("uid", -1) == getUserId() && checkOk(msg)) {
			// Only a 92 reply about this user counts. Resetting m_fromWhere first keeps refresh
			// from showing the request rows again; an accept then reloads the info, now as a
			// friend, and a refusal leaves the page.
			boolean accepted = body.optBoolean("accept");
			getActivity().showToast(getActivity().getString(accepted ? R.string.friends_accepted : R.string.friends_refused));
			m_fromWhere = FriendDetailActivity.IS_FROM_DEAFULT;
			if (accepted) {
				requestInfo();
			} else {
				getActivity().onBackActivity();
			}
		}
	}

	private String getGroupName(int id) {
		for (int i = 0; m_groups != null && i < m_groups.length(); i++) {
			if (m_groups.optJSONObject(i).optInt("id") == id) {
				return m_groups.optJSONObject(i).optString("name");
			}
		}
		return "";
	}

	/** Shows what is known of the user; the rows and buttons that do not apply are hidden. */
	private void refresh() {
		if (m_view == null) {
			return;
		}
		BaseActivity act = getActivity();
		boolean known = m_info != null;
		boolean friend = isFriend();
		// Pending means the page was opened from a friend request and the user is not a friend
		// yet; with IS_FROM_SYS_MSG and friend true, the friend rows show instead of accept and
		// refuse.
		boolean request = m_fromWhere == FriendDetailActivity.IS_FROM_SYS_MSG && !friend;
		// Before the info arrives, an empty JSONObject makes the account and signature lines show
		// empty values.
		JSONObject user = known ? m_info.optJSONObject("user") : new JSONObject();
		setText(R.id.friend_detail_name, getName());
		setText(R.id.friend_detail_account, act.getString(R.string.friends_account, user.optString("account")));
		setText(R.id.friend_detail_message, act.getString(R.string.friends_request_message, m_additionalInfo));
		setText(R.id.friend_detail_remark, act.getString(R.string.friends_remark, known ? m_info.optString("remark") : ""));
		setText(R.id.friend_detail_signature, act.getString(R.string.friends_signature, user.optString("signature")));
		setText(R.id.friend_detail_group, act.getString(R.string.friends_group, known ? getGroupName(m_info.optInt("group")) : ""));
		// Roles and common friends show as counts, 0 before the info arrives.
		setText(R.id.friend_detail_roles, act.getString(R.string.friends_roles, known ? m_info.optJSONArray("roles").length() : 0));
		setText(R.id.friend_detail_common, act.getString(R.string.friends_common, known ? m_info.optJSONArray("common").length() : 0));
		show(R.id.friend_detail_message, request);
		show(R.id.friend_detail_remark, friend);
		show(R.id.friend_detail_group, friend);
		show(R.id.friend_detail_chat, friend);
		show(R.id.friend_detail_call, friend);
		// Add shows only for a known non-friend with no request pending, so it never appears
		// beside accept and refuse.
		show(R.id.friend_detail_add, known && !friend && !request);
		show(R.id.friend_detail_accept, known && request);
		show(R.id.friend_detail_refuse, known && request);
		// Only friends get the "more" action; for anyone else the action view is hidden.
		if (friend) {
			setAction(R.string.friends_more);
		} else {
			m_view.findViewById(R.id.contacts_action).setVisibility(View.GONE);
		}
	}

	private void show(int id, boolean shown) {
		m_view.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
