package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.NotifyMessage;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.misc.Logger;
import com.norraVik.widget.menu.DialogCallback;
import com.norraVik.widget.menu.DialogHelper;
import com.zallarix.implayer.R;

/**
 * The account center: who is signed in (the profile the background service loads from the
 * server), the entries to the own information, the password change and the password reset by
 * phone, and switching account or logging out. Both sign the account out of the background
 * service (NotifyMessage sub-type 11) and open the login screen; logging out asks first.
 */
public class AccountCenterView extends AccountBaseView {
	private static final int RES_ID = R.layout.account_center;
	/** NotifyMessage sub-type: sign out, keeping the service. */
	private static final int SUB_NOTIFY_LOGOUT = 11;

	private TextView m_accountText = null;

	public AccountCenterView() {
		setResID(RES_ID);
	}

	public static AccountCenterView newInstance(BaseActivity act) {
		final AccountCenterView view = new AccountCenterView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				if (info.getSubType() == SetInfoMessage.SUB_LOAD && info.isOk() && view.m_accountText != null) {
					view.m_accountText.setText(view.getActivity().getString(R.string.account_center_signed_in_as,
							info.getNick() + " (" + info.getAccount() + ")"));
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.account_center_title, 0);
		m_accountText = (TextView) m_view.findViewById(R.id.account_center_account);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEntry(v.getId());
			}
		};
		for (int id : new int[] {R.id.account_center_my_info, R.id.account_center_password,
				R.id.account_center_phone_password, R.id.account_center_switch, R.id.account_center_logout}) {
			m_view.findViewById(id).setOnClickListener(listener);
		}
		return m_view;
	}

	@Override
	public void onShow() {
		getActivity().sendMessageToBackGroundProcess(SetInfoMessage.create(SetInfoMessage.SUB_LOAD));
	}

	private void onEntry(int id) {
		final BaseActivity act = getActivity();
		if (id == R.id.account_center_my_info) {
			ActivityNavigator.switchToMyInfoActivity(act, 0, false);
		} else if (id == R.id.account_center_password) {
			ActivityNavigator.switchToModifyPasswordActivity(act);
		} else if (id == R.id.account_center_phone_password) {
			ActivityNavigator.switchToAccountManageActivity(act, AccountManageView.MODE_PASSWORD);
		} else if (id == R.id.account_center_switch) {
			signOut();
		} else if (id == R.id.account_center_logout) {
			DialogHelper.showConfirmDialog(act, act.getResourceString(R.string.account_center_logout_confirm),
					act.getResourceString(R.string.ensure), act.getResourceString(R.string.cancel),
					new DialogCallback() {
						@Override
						public void onSelect(int which) {
							if (which == 0) {
								signOut();
							}
						}
					});
		}
	}

	/** Signs the account out of the background service and opens the login screen. */
	private void signOut() {
		BaseActivity act = getActivity();
		Logger.info("AccountCenterView: signing out");
		act.sendMessageToBackGroundProcess(NotifyMessage.create(SUB_NOTIFY_LOGOUT));
		act.signedOut();
	}
}
