package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.NorGroupCreateActivity;
import com.norraVik.activity.NorGroupDetailActivity;
import com.norraVik.protocol.contact.ClusterCreateProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/**
 * Creates a group: its name and the friends to have in it from the start. Once the server made
 * it, the new group's page opens in this screen's place.
 */
public class NorGroupCreateView extends NorGroupPickView {
	private NorGroupCreateActivity m_act = null;
	private boolean m_finished = false;

	private NorGroupCreateView() {
		super(R.string.norgroup_create_title, R.string.norgroup_create);
	}

	public static NorGroupCreateView newNorGroupCreateView(NorGroupCreateActivity act) {
		NorGroupCreateView view = new NorGroupCreateView();
		view.setActivity(act);
		view.m_act = act;
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		((EditText) show(R.id.norgroup_edit)).setHint(R.string.norgroup_name_hint);
		return m_view;
	}

	@Override
	protected void onAction() {
		String name = textOf(R.id.norgroup_edit).trim();
		if (name.isEmpty()) {
			toast(R.string.norgroup_name_empty);
			return;
		}
		request(ClusterCreateProtocol.CMD, "name", name, "members", pickedIds());
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterCreateProtocol.CMD && !m_finished) {
			toast(R.string.norgroup_created);
			ActivityNavigator.switchToNorGroupActivity(m_act, NorGroupDetailActivity.class,
					ActivityNavigator.KEY_HASHKEY, hashKeyOf(body.optInt("id")));
		}
	}


	public boolean isMemberSelected(String keyId) {
		return isFriendSelected(keyId);
	}

	public void onBack() {
		m_act.backToActivity();
	}

	/** The screen closes: a group still being made is no longer opened. */
	public void onFinish() {
		m_finished = true;
	}
}
