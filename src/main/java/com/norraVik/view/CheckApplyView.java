/*
 * Asks for the group's info each time the screen shows and lists the pending requests from the
 * answer. A tap sends accept or refuse, and every answer, including the one to a verdict, rebuilds
 * the list from its group field.
 */
package com.norraVik.view;

import com.norraVik.activity.NorGroupCheckApplyActivity;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.norraVik.protocol.contact.GroupVerifyProtocol;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests to join a group (KEY_OBJKEY), for its owner and administrators: each asker with
 * the message; a tap lets the asker in or refuses.
 */
public class CheckApplyView extends NorGroupBaseView {
	private JSONArray m_applies = new JSONArray();

	private CheckApplyView() {
		super(R.string.norgroup_check_apply_title, 0);
	}

	public static CheckApplyView newCheckApplyView(NorGroupCheckApplyActivity act) {
		CheckApplyView view = new CheckApplyView();
		view.setActivity(act);
		view.readGroup(NorGroupCheckApplyActivity.KEY_OBJKEY);
		return view;
	}

	@Override
	public void onShow() {
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		// A verdict's answer is announced first, then its body is listed like an info answer.
		if (cmd == GroupVerifyProtocol.CMD) {
			toast(R.string.norgroup_apply_answered);
		}
		JSONObject group = body.optJSONObject("group");
		// A body without group or applies leaves an empty array, so the loop and later taps see
		// zero requests.
		m_applies = group != null ? group.optJSONArray("applies") : null;
		if (m_applies == null) {
			m_applies = new JSONArray();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < m_applies.length(); i++) {
			JSONObject apply = m_applies.optJSONObject(i);
			rows.add(apply.optString("nick") + ": " + apply.optString("msg"));
		}
		showRows(rows, R.string.norgroup_no_apply);
	}

	@Override
	protected void onItem(int position) {
		// The index works because the rows were built from m_applies in the same order.
		final JSONObject apply = m_applies.optJSONObject(position);
		new ConfirmDialog(getActivity(), getActivity().getResourceString(R.string.norgroup_check_apply_title),
				getActivity().getString(R.string.norgroup_apply_question, apply.optString("nick")),
				getActivity().getResourceString(R.string.norgroup_accept),
				getActivity().getResourceString(R.string.norgroup_refuse), new DialogListener() {
					@Override
					public void onConfirm() {
						request(GroupVerifyProtocol.CMD, "uid", apply.optInt("uid"), "agree", true);
					}

					@Override
					public void onCancel() {
						// The dialog's negative button is the refuse text, so onCancel sends agree
						// as false.
						request(GroupVerifyProtocol.CMD, "uid", apply.optInt("uid"), "agree", false);
					}
				}).show();
	}
}
