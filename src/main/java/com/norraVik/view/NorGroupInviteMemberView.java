/*
 * Lets the user tick friends and sends them to the server as new members. onCreateView reads the
 * group and fills m_leftOut from the intent, then lets the base class build the friend list, which
 * skips those keys; onAction sends the ticked ids, and onAnswer closes the screen on the invite
 * reply.
 */
package com.norraVik.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.NorGroupInviteMemberActivity;
import com.norraVik.protocol.contact.ClusterInviteProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Invites friends to a group: the intent names the group (KEY_HASHKEY) and its members' keys
 * (KEY_MEMBER_LIST), who are not offered. Once the server added them the screen closes.
 */
public class NorGroupInviteMemberView extends NorGroupPickView {
	/**
	 * Kept typed as the invite activity for its intent and backToActivity.
	 */
	private NorGroupInviteMemberActivity m_act = null;

	private NorGroupInviteMemberView() {
		super(R.string.norgroup_invite_title, R.string.norgroup_invite);
	}

	public static NorGroupInviteMemberView newNorGroupInviteMemberView(NorGroupInviteMemberActivity act) {
		NorGroupInviteMemberView view = new NorGroupInviteMemberView();
		view.setActivity(act);
		view.m_act = act;
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent intent = m_act.getIntent();
		// m_leftOut must be filled before super.onCreateView, which draws the list and filters it
		// by those keys.
		readGroup(NorGroupInviteMemberActivity.KEY_HASHKEY);
		ArrayList<String> members = intent.getStringArrayListExtra(NorGroupInviteMemberActivity.KEY_MEMBER_LIST);
		// With no member list in the intent, every friend is offered.
		if (members != null) {
			m_leftOut.addAll(members);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onAction() {
		// Nothing ticked sends no request; the toast says why.
		if (getPicked().isEmpty()) {
			toast(R.string.norgroup_none_picked);
			return;
		}
		request(ClusterInviteProtocol.CMD, "members", pickedIds());
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterInviteProtocol.CMD) {
			toast(R.string.norgroup_invited);
			m_act.backToActivity();
		}
	}
}
