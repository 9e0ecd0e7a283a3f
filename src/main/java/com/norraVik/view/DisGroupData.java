package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.ObjectDataMessage;
import com.norraVik.message.RoleMessage;
import com.norraVik.model.RoleInfo;
import com.norraVik.objects.DiscussMember;
import com.norraVik.objects.HashkeyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A discussion group as the background service sends it (ObjectDataMessage, the fields of
 * DiscussGroup.writeTo): its key, name and members, and the signed-in user's place in it.
 */
public class DisGroupData {
	/** Hears the groups' data a screen asked for. */
	public interface Listener {
		void onGroup(DisGroupData group);
	}

	/**
	 * What a screen about one group hears: the group's data (null until it came) and the user's
	 * roles; whenever either comes, the screen's onChange runs.
	 */
	public static class Watch {
		private final BaseActivity m_act;
		private String m_hashKey = null;
		private DisGroupData m_group = null;
		private final List<RoleInfo> m_roles = new ArrayList<RoleInfo>();

		public Watch(BaseActivity act, final Runnable onChange) {
			m_act = act;
			listen(act, new Listener() {
				@Override
				public void onGroup(DisGroupData group) {
					if (group.getHashKey().equals(m_hashKey)) {
						m_group = group;
						onChange.run();
					}
				}
			});
			RoleMessage.listen(act, new RoleMessage.Listener() {
				@Override
				public void onRoleMessage(RoleMessage roles) {
					if (roles.isOk()) {
						m_roles.clear();
						m_roles.addAll(roles.getRoles());
						onChange.run();
					}
				}
			});
		}

		/** Asks the service for the data of the group hashKey (the one heard from now on) and the user's roles. */
		public void request(String hashKey) {
			m_hashKey = hashKey;
			DisGroupData.request(m_act, hashKey);
			m_act.sendMessageToBackGroundProcess(RoleMessage.createList(m_act.getActivityKey(), null));
		}

		public DisGroupData getGroup() {
			return m_group;
		}

		public List<RoleInfo> getRoles() {
			return m_roles;
		}
	}

	private final Bundle m_data;

	private DisGroupData(Bundle data) {
		m_data = data;
	}

	/** Makes the screen hear the discussion groups' data the service sends it. */
	public static void listen(BaseActivity act, final Listener listener) {
		act.registerBackGroundMsgHandler(ObjectDataMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				Bundle data = msg.getData().getBundle("object");
				if (data != null && data.getInt("type") == HashkeyHelper.TYPE_DISCUSS) {
					listener.onGroup(new DisGroupData(data));
				}
			}
		});
	}

	/** Asks the service for the group's data. */
	public static void request(BaseActivity act, String hashKey) {
		ObjectDataMessage msg = ObjectDataMessage.create(ObjectDataMessage.SUB_GET);
		msg.addHashKey(hashKey);
		act.sendMessageToBackGroundProcess(msg);
	}

	/** The signed-in user's id. */
	public static int selfId(BaseActivity act) {
		return Integer.parseInt(act.getMainApp().getCurrentUser().getAccountId());
	}

	/** The signed-in user's member key in the group hashKey. */
	public static String selfKey(BaseActivity act, String hashKey) {
		return DiscussMember.makeHashKey(HashkeyHelper.getIdText(hashKey), selfId(act));
	}

	public String getHashKey() {
		return m_data.getString("hashKey");
	}

	public String getName() {
		return m_data.getString("displayName", "");
	}

	public ArrayList<String> getMemberKeys() {
		return list(m_data.getStringArrayList("memberKeys"));
	}

	public ArrayList<String> getMemberNames() {
		return list(m_data.getStringArrayList("memberNames"));
	}

	/** The account the member receives the group's messages as; -1 for no such member. */
	public int getAccountId(String memberKey) {
		int i = getMemberKeys().indexOf(memberKey);
		List<Integer> ids = m_data.getIntegerArrayList("accountIds");
		return i >= 0 && ids != null ? ids.get(i) : -1;
	}

	private static <T> ArrayList<T> list(ArrayList<T> list) {
		return list != null ? list : new ArrayList<T>();
	}
}
