/*
 * Shows one public account and lets the user follow or unfollow it. Each time the screen comes
 * forward it asks the server for the account's detail. Both that reply and the reply to a follow
 * or unfollow carry the account, and either one redraws the title, hint and button. m_followed,
 * taken from the last reply, decides which operation the button sends next.
 */
package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.PublicAccountProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/** A public account (command 53 "detail"): its name, introduction and followers; Follow or Unfollow changes whether the user follows it. */
public class PubAccountDetailView extends ContactBaseView {
	private String m_id = null;
	private boolean m_followed = false;

	public static PubAccountDetailView newInstance(BaseActivity act) {
		PubAccountDetailView view = new PubAccountDetailView();
		view.setActivity(act);
		return view;
	}

	private PubAccountDetailView() {
		super(R.layout.contacts_edit, R.string.public_account);
	}

	public void setPubAccountId(String id) {
		m_id = id;
	}

	/**
	 * The account id as a number for the request; an unset or non-numeric id such as "abc" gives
	 * -1.
	 */
	private int id() {
		try {
			return Integer.parseInt(m_id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void onViewCreated() {
		// The shared contact-edit layout is reused, and its text field has no use on this screen.
		m_view.findViewById(R.id.contacts_edit_text).setVisibility(View.GONE);
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(v -> request(PublicAccountProtocol.CMD, "op", m_followed ? "unfollow" : "follow", "id", id()));
	}

	@Override
	public void onShow() {
		request(PublicAccountProtocol.CMD, "op", "detail", "id", id());
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject account = msg.getBody().optJSONObject("account");
		// Replies to other commands, failed replies and replies without an account object are
		// dropped.
		if (msg.getCommand() != PublicAccountProtocol.CMD || !checkOk(msg) || account == null) {
			return;
		}
		m_followed = account.optBoolean("followed");
		setTitle(account.optString("name"));
		setText(R.id.contacts_edit_hint, account.optString("intro") + "\n" + getActivity().getString(R.string.pub_followers, account.optInt("followers")));
		setText(R.id.contacts_edit_save, getActivity().getString(m_followed ? R.string.pub_unfollow : R.string.pub_follow));
		// Only a follow or unfollow reply gives a toast; a detail reply just redraws.
		String op = msg.getBody().optString("op");
		if (op.equals("follow") || op.equals("unfollow")) {
			getActivity().showToast(getActivity().getString(op.equals("follow") ? R.string.pub_now_followed : R.string.pub_now_unfollowed));
		}
	}
}
