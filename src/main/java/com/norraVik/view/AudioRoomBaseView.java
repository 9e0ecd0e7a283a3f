package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AtAudioRoomActivity;
import com.norraVik.activity.AudioRoomActivity;
import com.norraVik.activity.AudioRoomAddMemActivity;
import com.norraVik.activity.AudioRoomAllSpeakMemActivity;
import com.norraVik.activity.AudioRoomTmpModifyNameActivity;
import com.norraVik.activity.AudioRoomTmpUsersSettingAcitivity;
import com.norraVik.activity.AudioSpeakMgrActivity;
import com.norraVik.activity.AudioUserAndUserRoleActivity;
import com.norraVik.activity.SelectRoleActivity;
import com.norraVik.manager.audio.AudioRoomManager;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.VoiceProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A voice room (AudioRoomActivity, its key in "hashkey"): the user goes in (op "join") and sees
 * the members, each marked when they may speak and while they speak (the voice engine's word);
 * the line above says whether the room's voice is joined. Speak turns the user's microphone on and
 * off (only for who may speak); Invite brings people in (the room's kind says whom); Leave quits
 * the room. The header's More opens the room's other screens: call (users and roles), @ a member,
 * the speakers, speak management, the room's name, its members, and the user's role in the room
 * (SelectRoleActivity). A member tapped gets a one-to-one talk.
 */
public abstract class AudioRoomBaseView extends AudioRoomListView implements AudioRoomManager.Listener {
	private static final Class<?>[] PAGES = { AudioUserAndUserRoleActivity.class, AtAudioRoomActivity.class,
			AudioRoomAllSpeakMemActivity.class, AudioSpeakMgrActivity.class, AudioRoomTmpModifyNameActivity.class,
			AudioRoomTmpUsersSettingAcitivity.class, SelectRoleActivity.class };
	private static final int[] PAGE_TITLES = { R.string.audio_room_call, R.string.audio_room_at, R.string.audio_room_speakers,
			R.string.audio_room_speak_mgr, R.string.audio_room_name, R.string.audio_room_members, R.string.audio_room_role };

	private JSONObject m_room = new JSONObject();
	private boolean m_micOn = false;
	private ActivityResultLauncher<Intent> m_selectRole = null;

	protected AudioRoomBaseView() {
		super(R.layout.audio_room, R.string.audio_room_title);
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.audio_room_more);
		getRoomManager().setRoom(getActivity().getIntent().getStringExtra("hashkey"));
		getRoomManager().setListener(this);
		for (int id : new int[] { R.id.audio_room_speak, R.id.audio_room_invite, R.id.audio_room_leave }) {
			m_view.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButton(v.getId());
				}
			});
		}
		m_selectRole = getActivity().getActivityResultRegistry().register(getViewKey(), new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() == Activity.RESULT_OK) {
				roomRequest("role", "role", result.getData().getStringExtra(SelectRoleView.KEY_SELECT_ROLE_NAME));
			}
		});
		roomRequest("join");
		refreshSpeakers();
	}

	public void setRoomVisible(boolean show) {
		m_view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** The members again, with who speaks now. */
	public void refreshLayout() {
		String me = "0_" + getRoomManager().getUid();
		List<Row> rows = rowsOf(m_room.optJSONArray("members"), false);
		for (int i = 0; i < rows.size(); i++) {
			JSONObject member = rows.get(i).data;
			String text = member.optString("nick") + (member.optString("role").isEmpty() ? "" : " [" + member.optString("role") + "]");
			if (member.optBoolean("speak")) {
				text += getActivity().getString(getRoomManager().isSpeaking(member.optInt("uid")) ? R.string.audio_room_speaking : R.string.audio_room_may_speak);
			}
			rows.set(i, new Row(me.equals(rows.get(i).getHashKey()) ? getActivity().getString(R.string.audio_room_me, text) : text, member));
		}
		setRows(rows, R.string.audio_room_empty);
	}

	/** The line above the members: the room's voice, and whether the user may speak. */
	public void refreshSpeakers() {
		boolean joined = getRoomManager().isJoined();
		m_micOn &= joined;
		setHint(getActivity().getString(joined ? R.string.audio_room_voice_on : R.string.audio_room_voice_off));
		((Button) m_view.findViewById(R.id.audio_room_speak)).setText(m_micOn ? R.string.audio_room_mute : R.string.audio_room_speak);
	}

	@Override
	public void onVoiceChanged() {
		refreshSpeakers();
		refreshLayout();
	}

	@Override
	protected void onRoom(JSONObject room) {
		m_room = room;
		setTitle(room.optString("name"));
		refreshLayout();
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		String key = body.optString("key");
		boolean mine = getActivity().getActivityKey().equals(msg.getTo());
		if (msg.getCommand() == VoiceProtocol.CMD_ROOM && mine && msg.isOk() && body.optString("op").equals("join") && !key.equals(getRoomKey())) {
			// a new talk of many got its key: the voice moves to it
			boolean voice = getRoomManager().getRoomState().getMode() != 0;
			getRoomManager().stopAudio();
			getRoomManager().setRoom(key);
			if (voice) {
				((AudioRoomActivity) getActivity()).ensureSpeakerMode();
			}
		} else if (msg.getCommand() == VoiceProtocol.CMD_ROOM && key.equals(getRoomKey()) && body.optBoolean("push")) {
			if (body.optString("op").equals("at")) {
				setHint(getActivity().getString(R.string.audio_room_at_me, body.optString("from")));
			} else if (body.optString("op").equals("removed")) {
				getActivity().showToast(getActivity().getString(R.string.audio_room_removed));
				leave();
				return;
			}
		}
		super.onFriendMessage(msg);
	}

	@Override
	public void onDestroy() {
		m_selectRole.unregister();
		if (getActivity().isFinishing()) {
			getRoomManager().setListener(null);
		}
	}

	@Override
	protected void onDone(String op) {
		// the room's own changes keep the room open
	}

	@Override
	protected void onAction() {
		PopupMenu menu = new PopupMenu(getActivity(), m_view.findViewById(R.id.contacts_action));
		for (int i = 0; i < PAGES.length; i++) {
			menu.getMenu().add(0, i, i, PAGE_TITLES[i]);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (PAGES[item.getItemId()] == SelectRoleActivity.class) {
					m_selectRole.launch(new Intent(getActivity(), SelectRoleActivity.class));
				} else {
					ActivityNavigator.switchToAudioRoomPage(getActivity(), PAGES[item.getItemId()], null);
				}
				return true;
			}
		});
		menu.show();
	}

	private void onButton(int id) {
		if (id == R.id.audio_room_invite) {
			onInvite();
		} else if (id == R.id.audio_room_leave) {
			leave();
		} else if (!mayISpeak()) {
			getActivity().showToast(getActivity().getString(R.string.audio_room_may_not_speak));
		} else {
			m_micOn = !m_micOn;
			getRoomManager().setMic(m_micOn);
			refreshSpeakers();
		}
	}

	private boolean mayISpeak() {
		JSONArray members = m_room.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			if (members.optJSONObject(i).optInt("uid") == getRoomManager().getUid()) {
				return members.optJSONObject(i).optBoolean("speak") && getRoomManager().isJoined();
			}
		}
		return false;
	}

	/** Brings people into the room: by default the user's friends. */
	protected void onInvite() {
		ActivityNavigator.switchToAudioRoomPage(getActivity(), AudioRoomAddMemActivity.class, null);
	}

	/** Quits the room and closes it. */
	protected void leave() {
		getRoomManager().quitRoom();
		getActivity().switchToLastActivity(2);
	}

	/** A member tapped: a one-to-one talk with them. */
	@Override
	protected void onRowClick(Row row) {
		if (row.data.optInt("uid") != getRoomManager().getUid()) {
			ActivityNavigator.switchToAudioSingleChatActivity(getActivity(), row.getHashKey());
		}
	}
}
