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
 * Registers an account by mail before signing in: the mail address (which names the account),
 * an optional nick name and the password twice. The background service asks the server
 * (AccountMessage sub-type 1); once registered the screen goes back to the login screen, where
 * the user signs in with the mail and the password.
 */
public class AccountRegisterByMailView extends AccountBaseView {
	private static final int RES_ID = R.layout.register_by_mail;
	/** Something@domain.tld with no spaces. */
	public static final String MAIL_PATTERN = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	private String m_mail = null;

	public AccountRegisterByMailView() {
		setResID(RES_ID);
	}

	public static AccountRegisterByMailView newAccountRegisterByMailView(BaseActivity act) {
		final AccountRegisterByMailView view = new AccountRegisterByMailView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(AccountMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				if (view.answered(AccountMessage.parse(msg.getData()))) {
					view.onRegistered();
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.register_mail_title, 0);
		m_view.findViewById(R.id.register_mail_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return m_view;
	}

	private void submit() {
		if (isSaving()) {
			return;
		}
		String mail = textOf(R.id.register_mail_mail).trim();
		String nick = textOf(R.id.register_mail_nick).trim();
		String password = textOf(R.id.register_mail_password);
		if (!mail.matches(MAIL_PATTERN)) {
			toast(R.string.register_mail_bad_mail);
			return;
		}
		if (nick.length() > MAX_NICK) {
			toast(R.string.modify_nick_too_long);
			return;
		}
		int fault = checkNewPassword(password, textOf(R.id.register_mail_confirm));
		if (fault != 0) {
			toast(fault);
			return;
		}
		AccountMessage msg = AccountMessage.create(AccountMessage.SUB_REGISTER_BY_MAIL);
		msg.setMail(mail);
		msg.setNick(nick);
		msg.setPassword(password);
		m_mail = mail;
		sendRequest(msg);
	}

	private void onRegistered() {
		toast(getActivity().getString(R.string.register_mail_done, m_mail));
		getActivity().onBackActivity();
	}
}
