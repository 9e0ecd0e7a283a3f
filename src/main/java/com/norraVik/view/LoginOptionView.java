/*
 * Inflates the login option layout, whose resource id is set in the constructor, and wires the
 * account button to the login activity. Of the sign-in ways the layout may hold, only the account
 * button gets a listener here; each tap asks ActivityNavigator to switch to the login screen.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;

/**
 * The ways to sign in, shown before the login screen: signing in with an account opens the
 * login screen.
 */
public class LoginOptionView extends BaseView {
	private static final int RES_ID = R.layout.login_option_view;

	public LoginOptionView() {
		setResID(RES_ID);
	}

	public static LoginOptionView newLoginOptionView(BaseActivity act) {
		LoginOptionView view = new LoginOptionView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The button is looked up in m_view only after the base onCreateView has run.
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.login_option_btn_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToLoginActivity(getActivity());
			}
		});
		return m_view;
	}
}
