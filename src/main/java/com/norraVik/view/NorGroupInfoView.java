/*
 * Shows a group fetched from the server and offers one row whose meaning depends on membership.
 * onShow asks for the group; onAnswer draws it, records membership and labels the row; onItem
 * reads that flag, so a tap before the answer goes to the join request.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.ApplyForGroupActivity;
import com.norraVik.activity.NorGroupDetailActivity;
import com.norraVik.activity.NorGroupInfoActivity;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A group's information for anyone (a found group): the group as the server has it, and one way
 * on: asking to join it, or for a member its page.
 */
public class NorGroupInfoView extends NorGroupBaseView {
	/**
	 * Set only in onAnswer and false until then, so onItem treats the user as a non-member before
	 * the server answers.
	 */
	private boolean m_member = false;

	private NorGroupInfoView() {
		super(R.string.norgroup_info_title, 0);
	}

	public static NorGroupInfoView newNorGroupInfoView(NorGroupInfoActivity act) {
		NorGroupInfoView view = new NorGroupInfoView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterInfoProtocol.CMD) {
			JSONObject group = body.optJSONObject("group");
			showGroup(group);
			// A missing identity counts as -1, so only 0 or above marks membership; e.g. identity
			// 2 gives true, no field gives false.
			m_member = group.optInt("identity", -1) >= 0;
			showRows(new ArrayList<String>(Arrays.asList(getActivity().getResourceString(
					m_member ? R.string.norgroup_open_page : R.string.norgroup_apply_title))), 0);
		}
	}

	@Override
	protected void onItem(int position) {
		if (m_member) {
			ActivityNavigator.switchToNorGroupActivity(getActivity(), NorGroupDetailActivity.class, ActivityNavigator.KEY_HASHKEY, getHashKey());
		} else {
			ActivityNavigator.switchToNorGroupActivity(getActivity(), ApplyForGroupActivity.class, ApplyForGroupActivity.KEY_HASHKEY, getHashKey());
		}
	}
}
