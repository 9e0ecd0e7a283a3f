package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.ApplyForGroupActivity;
import com.norraVik.activity.NorGroupDetailActivity;
import com.norraVik.protocol.contact.ClusterJoinProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/**
 * Asks to join a group (KEY_HASHKEY), with a message for whoever accepts members. A group anyone
 * may join takes the user at once and its page opens; otherwise the request waits for the owner
 * or an administrator, and the screen closes.
 */
public class ApplyForGroupView extends NorGroupBaseView {
	private ApplyForGroupActivity m_act = null;

	private ApplyForGroupView() {
		super(R.string.norgroup_apply_title, R.string.norgroup_send);
	}

	public static ApplyForGroupView newApplyForGroupView(ApplyForGroupActivity act) {
		ApplyForGroupView view = new ApplyForGroupView();
		view.setActivity(act);
		view.m_act = act;
		view.readGroup(ApplyForGroupActivity.KEY_HASHKEY);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		((EditText) show(R.id.norgroup_edit2)).setHint(R.string.norgroup_apply_hint);
		return m_view;
	}

	@Override
	protected void onAction() {
		request(ClusterJoinProtocol.CMD, "msg", textOf(R.id.norgroup_edit2).trim());
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd != ClusterJoinProtocol.CMD) {
			return;
		}
		if (body.optBoolean("joined")) {
			toast(R.string.norgroup_joined);
			ActivityNavigator.switchToNorGroupActivity(m_act, NorGroupDetailActivity.class, ActivityNavigator.KEY_HASHKEY, getHashKey());
		} else {
			toast(R.string.norgroup_apply_sent);
			m_act.backToActivity();
		}
	}
}
