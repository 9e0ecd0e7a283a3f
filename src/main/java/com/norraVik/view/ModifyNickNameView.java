package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SetInfoMessage;
import com.zallarix.implayer.R;

/**
 * Changes the nick name: Save checks it (1 to 16 characters after trimming) and sends it to the
 * background service (SetInfoMessage sub-type 1), which has the server keep it; the screen
 * closes once the server took it, or shows why not. An unchanged nick just closes the screen.
 */
public class ModifyNickNameView extends AccountBaseView {
	private static final int RES_ID = R.layout.modify_nickname;

	private EditText m_nickEdit = null;
	private String m_oldNickName = null;
	/** A change is on its way to the server. */
	private boolean m_saving = false;

	public ModifyNickNameView() {
		setResID(RES_ID);
	}

	public static ModifyNickNameView newModifyNickNameView(BaseActivity act) {
		final ModifyNickNameView view = new ModifyNickNameView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				if (info.getSubType() == SetInfoMessage.SUB_NICK && view.m_saving) {
					view.onSaved(info);
				}
			}
		});
		return view;
	}

	/** The nick name shown for editing; null shows an empty field. */
	public void setOldNickName(String nickName) {
		m_oldNickName = nickName;
		if (m_nickEdit != null) {
			m_nickEdit.setText(nickName);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.modify_nick_title, R.string.account_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		m_nickEdit = (EditText) m_view.findViewById(R.id.modify_nick_edit);
		if (m_oldNickName != null) {
			m_nickEdit.setText(m_oldNickName);
			m_nickEdit.setSelection(m_oldNickName.length());
		}
		return m_view;
	}

	/** The back key: leaves without saving. */
	public void onBackKeyDown() {
		getActivity().switchToLastActivity(2);
	}

	@Override
	protected void onHeadBack() {
		onBackKeyDown();
	}

	private void save() {
		if (m_saving) {
			return;
		}
		String nick = m_nickEdit.getText().toString().trim();
		if (nick.length() == 0) {
			toast(R.string.modify_nick_empty);
			return;
		}
		if (nick.length() > MAX_NICK) {
			toast(R.string.modify_nick_too_long);
			return;
		}
		if (nick.equals(m_oldNickName)) {
			onBackKeyDown();
			return;
		}
		SetInfoMessage msg = SetInfoMessage.create(SetInfoMessage.SUB_NICK);
		msg.setNick(nick);
		m_saving = true;
		getActivity().sendMessageToBackGroundProcess(msg);
	}

	private void onSaved(SetInfoMessage answer) {
		m_saving = false;
		if (!answer.isOk()) {
			toast(answer.getError());
			return;
		}
		toast(R.string.account_saved);
		onBackKeyDown();
	}
}
