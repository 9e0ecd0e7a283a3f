package com.norraVik.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.AccountManageActivity;
import com.zallarix.implayer.R;

/**
 * Registering an account, or resetting its password, by mobile phone through the account web
 * service (AccountManageActivity makes the requests), in three steps (sub-views):
 * 0 the phone (and for a reset the account name), checked by the service; 1 the security code
 * the service sends to the phone by SMS; 2 for a registration the new account name (checked as
 * it is left) and the password twice, for a reset the new password twice. The mode comes with
 * the screen's intent (KEY_MODE). While a request is on its way a wait dialog shows.
 */
public class AccountManageView extends AccountBaseView {
	private static final int RES_ID = R.layout.account_manage;
	/** The intent extra of the mode: MODE_REGISTER (default) or MODE_PASSWORD. */
	public static final String KEY_MODE = "mode";
	public static final int MODE_REGISTER = 0;
	public static final int MODE_PASSWORD = 1;
	/** Account check states (setAccountCheckState): being checked, free, taken. */
	public static final int ACCOUNT_CHECKING = 1;
	public static final int ACCOUNT_FREE = 2;
	public static final int ACCOUNT_TAKEN = 3;

	private static final int[] STEPS = {R.id.account_manage_step_phone, R.id.account_manage_step_code,
			R.id.account_manage_step_password};

	private AccountManageActivity m_activity = null;
	private int m_mode = MODE_REGISTER;
	private int m_step = 0;
	private String m_phone = null;
	private String m_account = null;
	private String m_code = null;
	private AlertDialog m_waitDialog = null;

	public AccountManageView() {
		setResID(RES_ID);
	}

	public static AccountManageView newAccountManageView(AccountManageActivity act) {
		AccountManageView view = new AccountManageView();
		view.setActivity(act);
		view.m_activity = act;
		view.m_mode = act.getIntent().getIntExtra(KEY_MODE, MODE_REGISTER);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		boolean register = m_mode == MODE_REGISTER;
		initHead(register ? R.string.account_manage_register_title : R.string.account_manage_password_title, 0);
		m_view.findViewById(R.id.account_manage_account).setVisibility(register ? View.GONE : View.VISIBLE);
		m_view.findViewById(R.id.account_manage_new_account).setVisibility(register ? View.VISIBLE : View.GONE);
		m_view.findViewById(R.id.account_manage_account_state).setVisibility(register ? View.VISIBLE : View.GONE);
		m_view.findViewById(R.id.account_manage_next_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPhone();
			}
		});
		m_view.findViewById(R.id.account_manage_resend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_activity.requestSecurityCode(m_phone);
			}
		});
		m_view.findViewById(R.id.account_manage_next_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCode();
			}
		});
		m_view.findViewById(R.id.account_manage_new_account).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String name = textOf(R.id.account_manage_new_account).trim();
				if (!hasFocus && name.length() > 0) {
					m_activity.checkAccountExist(name);
				}
			}
		});
		m_view.findViewById(R.id.account_manage_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});
		return m_view;
	}

	@Override
	protected void onHeadBack() {
		backToAct();
	}

	/**
	 * Shows step index. Coming forward to the code step (not back) asks the service to send the
	 * security code to the phone.
	 */
	public void setSubView(int index, boolean isBack) {
		m_step = index;
		for (int i = 0; i < STEPS.length; i++) {
			m_view.findViewById(STEPS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		if (index == 1 && !isBack) {
			((TextView) m_view.findViewById(R.id.account_manage_code_sent))
					.setText(m_activity.getString(R.string.account_manage_code_sent, m_phone));
			m_activity.requestSecurityCode(m_phone);
		}
	}

	/** Shows the account name's check (ACCOUNT_CHECKING, ACCOUNT_FREE, ACCOUNT_TAKEN). */
	public void setAccountCheckState(String accountName, int state) {
		int textId = state == ACCOUNT_CHECKING ? R.string.account_manage_checking
				: state == ACCOUNT_FREE ? R.string.account_manage_account_free : R.string.account_manage_account_taken;
		((TextView) m_view.findViewById(R.id.account_manage_account_state))
				.setText(m_activity.getString(textId, accountName));
	}

	public void dismissDialog() {
		if (m_waitDialog != null) {
			m_waitDialog.dismiss();
			m_waitDialog = null;
		}
	}

	/** The back key: one step back, or off the screen from the first step. */
	public void backToAct() {
		dismissDialog();
		if (m_step > 0) {
			setSubView(m_step - 1, true);
		} else {
			m_activity.backToActivity();
		}
	}

	private void showWaitDialog() {
		dismissDialog();
		m_waitDialog = new AlertDialog.Builder(m_activity)
				.setMessage(m_activity.getResourceString(R.string.account_manage_waiting))
				.create();
		m_waitDialog.show();
	}

	private void submitPhone() {
		String phone = textOf(R.id.account_manage_phone).trim();
		if (!phone.matches("1[0-9]{10}")) {
			toast(R.string.account_manage_phone_bad);
			return;
		}
		m_phone = phone;
		if (m_mode == MODE_REGISTER) {
			showWaitDialog();
			m_activity.checkPhoneExist(phone);
			return;
		}
		String account = textOf(R.id.account_manage_account).trim();
		if (account.length() == 0) {
			toast(R.string.account_manage_account_empty);
			return;
		}
		m_account = account;
		showWaitDialog();
		m_activity.checkPhoneAndAccount(phone, account);
	}

	private void submitCode() {
		String code = textOf(R.id.account_manage_code).trim();
		if (code.length() == 0) {
			toast(R.string.account_manage_code_empty);
			return;
		}
		m_code = code;
		showWaitDialog();
		m_activity.checkSecurityCode(m_phone, code);
	}

	private void submitPassword() {
		String password = textOf(R.id.account_manage_password);
		int fault = checkNewPassword(password, textOf(R.id.account_manage_confirm));
		if (m_mode == MODE_REGISTER) {
			String account = textOf(R.id.account_manage_new_account).trim();
			if (account.length() == 0) {
				toast(R.string.account_manage_account_empty);
				return;
			}
			if (fault != 0) {
				toast(fault);
				return;
			}
			showWaitDialog();
			m_activity.registerUser(account, m_phone, password, m_code);
			return;
		}
		if (fault != 0) {
			toast(fault);
			return;
		}
		showWaitDialog();
		m_activity.modifyPassword(m_account, password, m_phone, m_code);
	}

	@Override
	public void onDestroy() {
		dismissDialog();
	}
}
