package com.norraVik.view;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.activity.CommonSettingActivity;
import com.norraVik.message.StreamMessage;

/**
 * Common settings: voice messages play through the earpiece (the voice-call stream) or the
 * loudspeaker (the music stream, the default). The background service keeps the stream in its
 * SettingData (StreamMessage: sub-type 0 sets it, 1 puts the loudspeaker back); the screen shows
 * the stream saved there.
 */
public class CommonSettingView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_common;

	private CheckBox m_earpiece = null;

	public CommonSettingView() {
		super(RES_ID, R.string.settings_common_title);
	}

	public static CommonSettingView newCommonSettingView(CommonSettingActivity act) {
		CommonSettingView view = new CommonSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_earpiece = (CheckBox) m_view.findViewById(R.id.settings_common_earpiece);
		m_earpiece.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEarpiece(m_earpiece.isChecked());
			}
		});
		showSettings();
		return m_view;
	}

	@Override
	protected void showSettings() {
		if (m_earpiece != null) {
			m_earpiece.setChecked(getSettings().getMessageSettings().getStreamType() == AudioManager.STREAM_VOICE_CALL);
		}
	}

	private void setEarpiece(boolean earpiece) {
		StreamMessage msg;
		if (earpiece) {
			msg = StreamMessage.create(0);
			msg.setStreamType(AudioManager.STREAM_VOICE_CALL);
		} else {
			msg = StreamMessage.create(1);
		}
		getActivity().sendMessageToBackGroundProcess(msg);
	}
}
