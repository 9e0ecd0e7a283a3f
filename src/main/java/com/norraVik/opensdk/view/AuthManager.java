package com.norraVik.opensdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.activity.AccountManageActivity;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.opensdk.activity.AddAccountActivity;
import com.zallarix.implayer.R;

/**
 * Adding an account for the authorization: account and password, then Authorize (the account is
 * kept once it is authorized); Register and Forgot password open the account web service's pages,
 * which hand an account (and password) back.
 */
public class AuthManager extends AuthBaseView {
	private int m_functionFlag = -1;
	private String m_account = null;

	private AuthManager(AddAccountActivity act) {
		super(act);
	}

	public static AuthManager create(AddAccountActivity act) {
		return new AuthManager(act);
	}

	/** How the screen was opened (AddAccountActivity's function_flag). */
	public void setFunctionFlag(int functionFlag) {
		m_functionFlag = functionFlag;
	}

	/** The account filled in when the screen opens. */
	public void setAccount(String account) {
		m_account = account;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.zmauth_add, 0);
		show(R.id.opensdk_et_account, R.id.opensdk_et_password, R.id.opensdk_btn_auth, R.id.opensdk_link_register,
				R.id.opensdk_link_password);
		field(R.id.opensdk_et_account).setText(m_account);
		return m_view;
	}

	private EditText field(int id) {
		return (EditText) m_view.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		String head = m_activity.getMainApp().getDataStore().getStringValue(AccountManageActivity.URL_HEAD_KEY,
				m_activity.getString(R.string.account_url_head));
		if (v.getId() == R.id.opensdk_link_register) {
			ActivityNavigator.openAuthPage(m_activity, 0, head + "zmauth/register", m_activity.getString(R.string.zmauth_register));
		} else if (v.getId() == R.id.opensdk_link_password) {
			ActivityNavigator.openAuthPage(m_activity, 1, head + "zmauth/password", m_activity.getString(R.string.zmauth_password));
		} else if (v.getId() == R.id.opensdk_btn_auth) {
			String account = textOf(R.id.opensdk_et_account).trim();
			if (account.length() == 0) {
				toast(R.string.login_account_empty);
			} else if (textOf(R.id.opensdk_et_password).length() == 0) {
				toast(R.string.login_password_empty);
			} else {
				authorize(account, textOf(R.id.opensdk_et_password));
			}
		}
	}

	/** Authorized: the account is kept for later authorizations. */
	public void onAuthSuccess() {
		addAccount(m_activity.getMainApp(), textOf(R.id.opensdk_et_account).trim(), textOf(R.id.opensdk_et_password));
	}

	public View getInputToken() {
		return field(R.id.opensdk_et_account);
	}

	/** An account registered: filled in, its password to be typed. */
	public void onAccountResult(String account, String password, boolean focusPassword) {
		field(R.id.opensdk_et_account).setText(account);
		field(R.id.opensdk_et_password).setText(password);
		if (focusPassword) {
			field(R.id.opensdk_et_password).requestFocus();
		}
	}

	/** A password set anew: the account and its password filled in. */
	public void onPasswordResult(String account, String password) {
		onAccountResult(account, password, false);
	}

	public void onResultCancelled() {
		onWindowFocus();
	}

	/** The keyboard comes up for the first field still empty. */
	public void onWindowFocus() {
		EditText empty = field(textOf(R.id.opensdk_et_account).length() == 0 ? R.id.opensdk_et_account : R.id.opensdk_et_password);
		m_activity.showSoftInputDelay(empty);
	}
}
