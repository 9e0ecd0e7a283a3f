package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AudioNorGroupInviteMemActivity;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

import java.util.LinkedHashMap;
import java.util.Map;

/** The user's groups (NorGroups); the one tapped lists its members to call into the voice room. */
public class AudioSelectGroupView extends AudioRoomListView {
	public AudioSelectGroupView() {
		super(R.layout.contacts_list, R.string.audio_room_call_groups);
	}

	public static AudioSelectGroupView newInstance(BaseActivity act) {
		AudioSelectGroupView view = new AudioSelectGroupView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		getActivity().getMainApp().getFriendManager().attach(getActivity(), new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				Map<String, String> groups = new LinkedHashMap<String, String>();
				for (Map.Entry<String, String> group : getActivity().getMainApp().getGroupManager().getGroups().entrySet()) {
					if (HashkeyHelper.getType(group.getKey()) == HashkeyHelper.TYPE_CLUSTER) {
						groups.put(group.getKey(), group.getValue());
					}
				}
				setRows(FriendSelectView.friendRows(groups, ""), R.string.audio_room_no_groups);
			}
		});
	}

	@Override
	public void onShow() {
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.switchToAudioRoomPage(getActivity(), AudioNorGroupInviteMemActivity.class, row.data.optString("hashKey"));
	}
}
