/*
 * Lists the user's groups and, on a tap, opens the page for calling that group's members into the
 * voice room. onViewCreated registers a reply listener for ClusterListProtocol.CMD and only then
 * sends that command, so the listener is already in place when the reply arrives. Each reply's
 * "groups" array becomes rows whose data holds the group's hash key, and a tap hands that key to
 * the invite page. onShow is left empty, so this class requests the list only from onViewCreated.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AudioNorGroupInviteMemActivity;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.contact.ClusterListProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's groups (NorGroups, the service's list); the one tapped lists its members to call into the voice room. */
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
		ServerRequestMessage.listen(getActivity(), ClusterListProtocol.CMD, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage list) {
				JSONArray groups = list.getBody().optJSONArray("groups");
				// A reply without a "groups" array leaves the rows as they were, and setRows is
				// not called.
				if (groups == null) {
					return;
				}
				List<Row> rows = new ArrayList<Row>();
				for (int i = 0; i < groups.length(); i++) {
					JSONObject group = groups.optJSONObject(i);
					// The row's data holds only the hash key made from the group's numeric id;
					// optInt gives 0 when "id" is missing.
					rows.add(new Row(group.optString("name"), MainSearchView.data("hashKey", NorGroupBaseView.hashKeyOf(group.optInt("id")))));
				}
				setRows(rows, R.string.audio_room_no_groups);
			}
		});
		ServerRequestMessage.send(getActivity(), ClusterListProtocol.CMD);
	}

	@Override
	public void onShow() {
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.switchToAudioRoomPage(getActivity(), AudioNorGroupInviteMemActivity.class, row.data.optString("hashKey"));
	}
}
