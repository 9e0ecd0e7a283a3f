/*
 * Submit runs submit, which checks the form locally and sends one AccountMessage through
 * sendRequest. The handler registered by the factory passes each AccountMessage answer to
 * answered. Only when answered returns true does it confirm with a toast and return to the
 * previous activity. Otherwise the screen stays open.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.AccountMessage;
import com.zallarix.implayer.R;

/**
 * Changes the signed-in user's password: the current one and the new one twice (6 to 16
 * characters). The change goes through the background service to the server (AccountMessage
 * sub-type 0), which checks the current password; once done the screen goes back.
 */
public class ModifyPasswordView extends AccountBaseView {
	private static final int RES_ID = R.layout.modify_password;

	public ModifyPasswordView() {
		setResID(RES_ID);
	}

	public static ModifyPasswordView newModifyPasswordView(BaseActivity act) {
		final ModifyPasswordView view = new ModifyPasswordView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(AccountMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				if (view.answered(AccountMessage.parse(msg.getData()))) {
					view.toast(R.string.modify_pwd_done);
					view.getActivity().onBackActivity();
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// m_view is read right below, so the base class sets it up first.
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.modify_pwd_title, 0);
		m_view.findViewById(R.id.modify_pwd_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return m_view;
	}

	private void submit() {
		// While a request is in flight, further taps do nothing, so a double tap sends one change
		// only.
		if (isSaving()) {
			return;
		}
		String old = textOf(R.id.modify_pwd_old);
		String password = textOf(R.id.modify_pwd_new);
		// Only emptiness is checked for the current password; whether it is right is left to the
		// server.
		if (old.length() == 0) {
			toast(R.string.modify_pwd_old_empty);
			return;
		}
		// checkNewPassword gives 0 when the new password and its confirmation pass, or else a
		// string resource id, which becomes the toast.
		int fault = checkNewPassword(password, textOf(R.id.modify_pwd_confirm));
		if (fault != 0) {
			toast(fault);
			return;
		}
		AccountMessage msg = AccountMessage.create(AccountMessage.SUB_CHANGE_PASSWORD);
		msg.setOldPassword(old);
		msg.setPassword(password);
		sendRequest(msg);
	}
}
