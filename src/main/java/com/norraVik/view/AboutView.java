/*
 * Builds the settings "About" page: the base class sets up the page, then onCreateView puts the
 * application label in the name field and the package's versionName, inside a formatted text, in
 * the version field. When the package lookup fails, an "unknown version" text is shown instead.
 * Tapping the products entry opens the maker's product page in a web browser.
 */
package com.norraVik.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.AboutActivity;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.misc.Logger;

/**
 * "About": the program's name (its label) and its version (the package's versionName); the
 * maker's products open their web page.
 */
public class AboutView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_about;

	public AboutView() {
		super(RES_ID, R.string.settings_about_title);
	}

	public static AboutView newAboutView(AboutActivity act) {
		AboutView view = new AboutView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call has to come first, because every lookup below reads m_view.
		super.onCreateView(inflater, container, savedInstanceState);
		PackageManager pm = getActivity().getPackageManager();
		((TextView) m_view.findViewById(R.id.settings_about_name)).setText(getActivity().getApplicationInfo().loadLabel(pm));
		// This is null when the package lookup fails or the package has no versionName, so the
		// null check picks the "unknown" text in both cases.
		String version = getVersionName(pm);
		((TextView) m_view.findViewById(R.id.settings_about_version)).setText(version != null
				? getActivity().getString(R.string.settings_about_version, version)
				: getActivity().getString(R.string.settings_about_version_unknown));
		m_view.findViewById(R.id.settings_about_products).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openWebBrowser(getActivity(), "android", getActivity().getString(R.string.zallarix_product));
			}
		});
		return m_view;
	}

	/** The installed package's versionName, or null when it has none. */
	private String getVersionName(PackageManager pm) {
		try {
			// Flags 0 ask for no extra package details, since only versionName is read.
			PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn("AboutView: own package not found: " + e);
			return null;
		}
	}
}
