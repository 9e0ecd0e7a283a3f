package com.norraVik.misc;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The actions a role's page offers on another player's role: set 1 its information, 2 add its owner as a friend, 3 both. */
public class RoleActionHelper {
	public interface InfoListener {
		void onInfoClicked();
	}

	public interface AddFriendListener {
		void onAddFriendClicked();
	}

	private final Object m_listener;

	/** The listener: an InfoListener, an AddFriendListener or both. */
	public RoleActionHelper(Object listener) {
		m_listener = listener;
	}

	public void showActions(BaseActivity act, View anchor, int set) {
		PopupMenu menu = new PopupMenu(act, anchor);
		if (set != 2) {
			menu.getMenu().add(0, R.string.role_action_info, 0, R.string.role_action_info);
		}
		if (set != 1) {
			menu.getMenu().add(0, R.string.role_action_add_friend, 1, R.string.role_action_add_friend);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.string.role_action_info) {
					((InfoListener) m_listener).onInfoClicked();
				} else {
					((AddFriendListener) m_listener).onAddFriendClicked();
				}
				return true;
			}
		});
		menu.show();
	}
}
