/*
 * Sends a friend request with a typed message and goes back when the server confirms it. The
 * friend's hashkey is read only when Send is tapped, so setFriendHashkey must be called before
 * then; the click turns it into an id with HashkeyHelper and sends command 35 with op "send". The
 * answer comes back through onFriendMessage. Only a successful command 35 answer addressed to this
 * activity's key shows the toast and returns to the last screen.
 */
package com.norraVik.view;

import android.view.View;
import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

/**
 * Asks a user to be a friend, with a message: the IM server keeps the request (command 35) and
 * shows it to that user, who accepts or refuses it.
 */
public class AddFriendMessageView extends ContactBaseView {
	/**
	 * Null until setFriendHashkey is called; it is read only in the Send click.
	 */
	private String m_hashKey = null;

	public AddFriendMessageView() {
		super(R.layout.contacts_edit, R.string.friends_request_title);
	}

	public static AddFriendMessageView newAddFriendMessageView(BaseActivity act) {
		AddFriendMessageView view = new AddFriendMessageView();
		view.setActivity(act);
		return view;
	}

	public void setFriendHashkey(String hashKey) {
		m_hashKey = hashKey;
	}

	@Override
	protected void onViewCreated() {
		((EditText) m_view.findViewById(R.id.contacts_edit_text)).setHint(R.string.friends_request_hint);
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.friends_send));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(35, "op", "send", "uid", HashkeyHelper.getId(m_hashKey), "message", getText(R.id.contacts_edit_text));
			}
		});
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		// The To check stops command 35 answers meant for other screens from closing this one;
		// checkOk is tested last, so it runs only once the answer is known to be this screen's.
		if (msg.getCommand() == 35 && getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			getActivity().showToast(getActivity().getString(R.string.friends_request_sent));
			getActivity().switchToLastActivity(0);
		}
	}
}
