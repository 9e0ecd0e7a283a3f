/*
 * Two buttons drive two requests through the base class's sendRequest. A single AccountMessage
 * handler, registered when the view is built, routes the answers back: answered() filters them and
 * onAnswer picks the step by sub-type. m_mail links the steps: sendCode stores it, and reset
 * refuses to run until it is set and sends it instead of rereading the field. Both buttons return
 * early while isSaving() holds.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.AccountMessage;
import com.zallarix.implayer.R;

/**
 * A forgotten password, recovered by mail in two steps: the account's mail address, to which
 * the server mails a reset code (AccountMessage sub-type 2); then that code and the new password
 * twice (sub-type 3). Once reset the screen goes back to the login screen.
 */
public class RetrievePwdByMailView extends AccountBaseView {
	private static final int RES_ID = R.layout.retrieve_pwd_by_mail;

	/** The mail the code was sent to; the reset is made for it. */
	private String m_mail = null;

	public RetrievePwdByMailView() {
		setResID(RES_ID);
	}

	/**
	 * Registers the AccountMessage handler on the activity at construction; answers that
	 * answered() rejects are dropped.
	 */
	public static RetrievePwdByMailView newRetrievePwdByMailView(BaseActivity act) {
		final RetrievePwdByMailView view = new RetrievePwdByMailView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(AccountMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				AccountMessage answer = AccountMessage.parse(msg.getData());
				if (view.answered(answer)) {
					view.onAnswer(answer);
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.retrieve_mail_title, 0);
		m_view.findViewById(R.id.retrieve_mail_send_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		m_view.findViewById(R.id.retrieve_mail_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		return m_view;
	}

	private void sendCode() {
		if (isSaving()) {
			return;
		}
		// The address is trimmed before the pattern check, so surrounding spaces neither fail the
		// check nor reach the server.
		String mail = textOf(R.id.retrieve_mail_mail).trim();
		if (!mail.matches(AccountRegisterByMailView.MAIL_PATTERN)) {
			toast(R.string.register_mail_bad_mail);
			return;
		}
		AccountMessage msg = AccountMessage.create(AccountMessage.SUB_MAIL_RESET_CODE);
		msg.setMail(mail);
		// Remembered only once the address passes the check; a later send with another valid
		// address replaces it, and the reset then goes to that address.
		m_mail = mail;
		sendRequest(msg);
	}

	private void reset() {
		// Until a code has been requested on this screen, m_mail is null and the reset button does
		// nothing.
		if (isSaving() || m_mail == null) {
			return;
		}
		String code = textOf(R.id.retrieve_mail_code).trim();
		// Unlike the code, the password is not trimmed, so its spaces count.
		String password = textOf(R.id.retrieve_mail_password);
		if (code.length() == 0) {
			toast(R.string.retrieve_mail_code_empty);
			return;
		}
		// checkNewPassword compares the password with its confirmation and returns a string
		// resource to toast, with 0 meaning the password is accepted.
		int fault = checkNewPassword(password, textOf(R.id.retrieve_mail_confirm));
		if (fault != 0) {
			toast(fault);
			return;
		}
		AccountMessage msg = AccountMessage.create(AccountMessage.SUB_RESET_PASSWORD);
		msg.setMail(m_mail);
		msg.setResetCode(code);
		msg.setPassword(password);
		sendRequest(msg);
	}

	/** The server took the request. */
	private void onAnswer(AccountMessage answer) {
		// A code answer reveals the second step and moves focus to the code field; any other
		// answer that answered() let through is the finished reset, which closes the screen.
		if (answer.getSubType() == AccountMessage.SUB_MAIL_RESET_CODE) {
			((TextView) m_view.findViewById(R.id.retrieve_mail_sent))
					.setText(getActivity().getString(R.string.retrieve_mail_sent, m_mail));
			m_view.findViewById(R.id.retrieve_mail_step_reset).setVisibility(View.VISIBLE);
			m_view.findViewById(R.id.retrieve_mail_code).requestFocus();
		} else {
			toast(R.string.retrieve_mail_done);
			getActivity().onBackActivity();
		}
	}
}
