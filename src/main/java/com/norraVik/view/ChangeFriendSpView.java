/*
 * Lets the user type a group name and save it, sending command 8 as a rename of the current group
 * or as an add. Once this screen's answer comes back ok, it returns to the friend's group choice.
 */
package com.norraVik.view;

import android.view.View;
import android.widget.EditText;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.ChangeFriendSpActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

/**
 * Names a friend group: renames the group sphashkey (isChangeSp), or makes a new one. The IM
 * server keeps the groups (command 8); back is the group choice of the friend.
 */
public class ChangeFriendSpView extends FriendSpBaseView {
	private boolean m_isChangeSp = true;

	public ChangeFriendSpView() {
		super(R.layout.contacts_edit, 0);
	}

	public static ChangeFriendSpView newChangeFriendSpView(ChangeFriendSpActivity act) {
		ChangeFriendSpView view = new ChangeFriendSpView();
		view.setActivity(act);
		return view;
	}

	public void setIsChangeFriendSp(boolean isChangeSp) {
		m_isChangeSp = isChangeSp;
		// Before onCreateView only the flag is kept. Afterwards the title and the field follow it:
		// the field gets the current name on rename and is cleared for a new group.
		if (m_view != null) {
			setTitle(getActivity().getString(isChangeSp ? R.string.friends_group_rename : R.string.friends_group_new));
			((EditText) m_view.findViewById(R.id.contacts_edit_text)).setText(isChangeSp ? m_spName : "");
		}
	}

	@Override
	protected void onViewCreated() {
		((EditText) m_view.findViewById(R.id.contacts_edit_text)).setHint(R.string.friends_group_hint);
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.friends_save));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = getText(R.id.contacts_edit_text);
				if (m_isChangeSp) {
					// The group's id goes to the server as a number parsed from m_spHashKey.
					request(8, "op", "rename", "id", Integer.parseInt(m_spHashKey), "name", name);
				} else {
					request(8, "op", "add", "name", name);
				}
			}
		});
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		// Answers addressed to another screen's key are ignored, so only this screen's save moves
		// on.
		if (msg.getCommand() == 8 && getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			ActivityNavigator.openFriendSpSelect(getActivity(), m_friendHashKey, 0);
		}
	}
}
