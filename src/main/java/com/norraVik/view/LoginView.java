package com.norraVik.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.LoginActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.LoginMessage;
import com.norraVik.message.NotifyMessage;
import com.norraVik.misc.Logger;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;

/**
 * The login screen: an account, a password, the sign-in button and the entries to register
 * (by mail or phone) and to retrieve the password. Sign-in sends a LoginMessage
 * to the background service; when the service tells that the account is signed in (notify
 * sub-type 0, or 1 when it already was) the main screen opens; a failed sign-in (2) shows why.
 * Under a forced update the login activity shows the force-update dialog, and the delay dialog
 * when the user comes back without having updated; both open the program's app-store page to
 * update, or leave the program.
 */
public class LoginView extends BaseView {
	private static final int RES_ID = R.layout.login_view;

	private static final int NOTIFY_TYPE = 6;
	private static final int SUB_NOTIFY_LOGIN = 0;
	private static final int SUB_NOTIFY_ALREADY_LOGIN = 1;
	private static final int SUB_NOTIFY_LOGIN_FAILED = 2;

	private LoginActivity m_loginActivity = null;
	private EditText m_accountEdit = null;
	private EditText m_passwordEdit = null;
	private Button m_signInButton = null;
	private ConfirmDialog m_forceUpdateDialog = null;
	private ConfirmDialog m_delayDialog = null;

	public LoginView() {
		setResID(RES_ID);
	}

	public static LoginView newLoginView(LoginActivity act) {
		LoginView view = new LoginView();
		view.setActivity(act);
		view.m_loginActivity = act;
		view.registerLoginNotify();
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_accountEdit = (EditText) m_view.findViewById(R.id.login_et_account);
		m_passwordEdit = (EditText) m_view.findViewById(R.id.login_et_password);
		m_signInButton = (Button) m_view.findViewById(R.id.login_btn_sign_in);
		m_signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Filled in when the login screen is opened with an account (after registering).
		Intent intent = m_loginActivity.getIntent();
		if (intent.hasExtra("account")) {
			m_accountEdit.setText(intent.getStringExtra("account"));
			m_passwordEdit.setText(intent.getStringExtra("password"));
		}
		View.OnClickListener accountEntries = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.login_register_mail) {
					ActivityNavigator.switchToAccountRegisterByMailActivity(m_loginActivity);
				} else if (v.getId() == R.id.login_forget_password) {
					ActivityNavigator.switchToRetrievePwdByMailActivity(m_loginActivity);
				} else {
					ActivityNavigator.switchToAccountManageActivity(m_loginActivity, AccountManageView.MODE_REGISTER);
				}
			}
		};
		m_view.findViewById(R.id.login_register_mail).setOnClickListener(accountEntries);
		m_view.findViewById(R.id.login_forget_password).setOnClickListener(accountEntries);
		m_view.findViewById(R.id.login_register_phone).setOnClickListener(accountEntries);
		return m_view;
	}

	/** Opens the main screen once the background service has signed the account in. */
	private void registerLoginNotify() {
		m_loginActivity.registerBackGroundMsgHandler(NOTIFY_TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				NotifyMessage notifyMsg = NotifyMessage.parse(msg.getData());
				int subType = notifyMsg.getSubType();
				if (subType == SUB_NOTIFY_LOGIN || subType == SUB_NOTIFY_ALREADY_LOGIN) {
					Logger.info("LoginView: signed in, subType=" + subType);
					m_loginActivity.getMainApp().loadSignedInUser();
					// The login screen is left behind for good once signed in.
					m_loginActivity.setRelease(true);
					ActivityNavigator.startActivityForStep(m_loginActivity, 2, null);
				} else if (subType == SUB_NOTIFY_LOGIN_FAILED) {
					m_loginActivity.showToast(notifyMsg.getError());
				}
			}
		});
	}

	/** Checks the input and asks the background service to sign the account in. */
	private void login() {
		String account = m_accountEdit.getText().toString().trim();
		String password = m_passwordEdit.getText().toString();
		if (account.length() == 0) {
			getActivity().showToast(getActivity().getResourceString(R.string.login_account_empty));
			m_accountEdit.requestFocus();
			return;
		}
		if (password.length() == 0) {
			getActivity().showToast(getActivity().getResourceString(R.string.login_password_empty));
			m_passwordEdit.requestFocus();
			return;
		}

		LoginMessage loginMsg = LoginMessage.obtain();
		loginMsg.setAccount(account);
		loginMsg.setPassword(password);
		loginMsg.setActivityName(getActivity().getClassName());
		getActivity().sendMessageToBackGroundProcess(loginMsg);
		Logger.info("LoginView: login sent for " + account);
	}

	/** The first dialog of a forced update: update now, or leave the program. */
	public void showForceUpdateDialog() {
		if (m_loginActivity.isActivityOnStop() || isShowing(m_forceUpdateDialog)) {
			return;
		}
		m_forceUpdateDialog = newUpdateDialog(R.string.login_force_update_title, R.string.login_force_update_message);
		m_forceUpdateDialog.show();
	}

	/** Shown on each return to the login screen while the forced update is still not installed. */
	public void showDelayDialog() {
		if (isShowing(m_forceUpdateDialog) || isShowing(m_delayDialog)) {
			return;
		}
		m_delayDialog = newUpdateDialog(R.string.login_delay_title, R.string.login_delay_message);
		m_delayDialog.show();
	}

	private ConfirmDialog newUpdateDialog(int titleId, int messageId) {
		return new ConfirmDialog(getActivity(),
				getActivity().getResourceString(titleId),
				getActivity().getResourceString(messageId),
				getActivity().getResourceString(R.string.login_update),
				getActivity().getResourceString(R.string.login_exit),
				new DialogListener() {
					@Override
					public void onConfirm() {
						openStorePage();
					}

					@Override
					public void onCancel() {
						// Without the update there is no signing in: leave the program.
						m_loginActivity.setRelease(true);
						m_loginActivity.finish();
					}
				});
	}

	/** Opens the program's page in the phone's app store, where the new version is installed. */
	private void openStorePage() {
		Uri storeUri = Uri.parse("market://details?id=" + m_loginActivity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, storeUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			m_loginActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.warn("LoginView: no app store to update from");
			m_loginActivity.showToast(m_loginActivity.getResourceString(R.string.login_no_store));
		}
	}

	private static boolean isShowing(ConfirmDialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void onDestroy() {
		if (m_forceUpdateDialog != null) {
			m_forceUpdateDialog.dismiss();
		}
		if (m_delayDialog != null) {
			m_delayDialog.dismiss();
		}
	}
}
