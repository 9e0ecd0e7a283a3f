package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.manager.audio.AudioRoomManager;
import com.norraVik.manager.audio.RealTimeVoiceFG;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.VoiceProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/**
 * A one-to-one call with a user (hash key) through the IM server (command 1341) and the voice
 * engine. States (RealTimeVoiceFG): 0 calling (the server rings the other), 1 a call ringing here
 * (Answer), 2 talking (both in the engine's channel of the call), -1 over. Hang up ends it on
 * both sides; a call talked in asks afterwards how the voice was (AudioFeedbackActivity).
 */
public abstract class VoiceCallView extends ContactBaseView {
	private static final int[] STATE_TEXTS = { R.string.voice_call_calling, R.string.voice_call_incoming, R.string.voice_call_talking };

	private String m_hashKey = null;
	private int m_state = RealTimeVoiceFG.STATE_NONE;
	private boolean m_talked = false;

	protected VoiceCallView() {
		super(R.layout.voice_call, R.string.voice_call_title);
	}

	@Override
	protected void onViewCreated() {
		for (int id : new int[] { R.id.voice_call_answer, R.id.voice_call_hangup }) {
			m_view.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.voice_call_answer) {
						request(VoiceProtocol.CMD_CALL, "op", "answer", "uid", HashkeyHelper.getId(m_hashKey));
					} else {
						hangUp();
						getActivity().switchToLastActivity(0);
					}
				}
			});
		}
		show();
	}

	public void setObjectHashKey(String hashKey) {
		m_hashKey = hashKey;
		String name = getActivity().getMainApp().getFriendManager().getFriends().get(hashKey);
		setTitle(name != null ? name : hashKey);
	}

	public int getState() {
		return m_state;
	}

	/** 0 calls the user, 1 shows the user's call ringing. */
	public void setState(int state) {
		m_state = state;
		getActivity().getMainApp().getRealTimeVoiceFG().setFGState(state);
		if (state == RealTimeVoiceFG.STATE_CALLING) {
			request(VoiceProtocol.CMD_CALL, "op", "call", "uid", HashkeyHelper.getId(m_hashKey));
		}
		show();
	}

	private void show() {
		setHint(m_state >= 0 && m_state < STATE_TEXTS.length ? getActivity().getString(STATE_TEXTS[m_state]) : "");
		m_view.findViewById(R.id.voice_call_answer).setVisibility(m_state == RealTimeVoiceFG.STATE_RINGING ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		if (msg.getCommand() != VoiceProtocol.CMD_CALL || m_hashKey == null || m_state == RealTimeVoiceFG.STATE_NONE) {
			return;
		}
		String op = body.optString("op");
		if (getActivity().getActivityKey().equals(msg.getTo())) {
			if (!checkOk(msg)) {
				end();
			} else if (op.equals("answer")) {
				talk(body.optInt("id"));
			}
		} else if (body.optBoolean("push") && ("0_" + body.optInt("uid")).equals(m_hashKey)) {
			if (op.equals("answer")) {
				talk(body.optInt("id"));
			} else if (op.equals("hangup")) {
				end();
			}
		}
	}

	/** The call is taken: both talk in the engine's channel of the call. */
	private void talk(int callId) {
		m_talked = true;
		AudioRoomManager voice = getActivity().getMainApp().getAudioRoomManager();
		voice.setRoom("call_" + callId);
		voice.startAudio();
		voice.getRoomState().setMode(1);
		setState(RealTimeVoiceFG.STATE_TALKING);
	}

	/** Ends the call here and at the other side; the screen is left by its caller. */
	protected void hangUp() {
		if (m_state != RealTimeVoiceFG.STATE_NONE) {
			request(VoiceProtocol.CMD_CALL, "op", "hangup", "uid", HashkeyHelper.getId(m_hashKey));
		}
		stop();
	}

	/** The call is over (refused, or hung up by the other): the screen closes. */
	private void end() {
		stop();
		getActivity().switchToLastActivity(0);
	}

	private void stop() {
		if (m_state == RealTimeVoiceFG.STATE_TALKING) {
			getActivity().getMainApp().getAudioRoomManager().stopAudio();
		}
		m_state = RealTimeVoiceFG.STATE_NONE;
		getActivity().getMainApp().getRealTimeVoiceFG().setFGState(m_state);
		if (m_talked) {
			m_talked = false;
			ActivityNavigator.switchToAudioFeedbackActivity(getActivity(), m_hashKey, false);
		}
	}
}
