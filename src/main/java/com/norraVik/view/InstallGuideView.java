/*
 * Inflates the install guide layout, whose resource id is set in the constructor, and wires its
 * start button to the login activity. Each tap on the button asks ActivityNavigator to switch to
 * the login screen; the view keeps no other state.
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
 * The guide shown on the first start of the program; its button goes on to the login screen.
 */
public class InstallGuideView extends BaseView {
	private static final int RES_ID = R.layout.install_guide_view;

	public InstallGuideView() {
		setResID(RES_ID);
	}

	public static InstallGuideView newInstallGuideView(BaseActivity act) {
		InstallGuideView view = new InstallGuideView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The button is looked up in m_view only after the base onCreateView has run.
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.install_guide_btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToLoginActivity(getActivity());
			}
		});
		return m_view;
	}
}
