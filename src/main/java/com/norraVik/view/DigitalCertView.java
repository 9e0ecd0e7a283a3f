/*
 * Shows and changes one certificate per signed-in account. DigitalCert's static load, install and
 * remove read and write it in the app's data store. Creation, every show, an install and a
 * confirmed remove all end in refresh, which looks up the account through getSignedInAccount and
 * rebuilds the texts and buttons from the store alone, so the page keeps no certificate of its
 * own. The only state kept between calls is the remove dialog, which onDestroy dismisses.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.DigitalCertActivity;
import com.norraVik.core.MainApp;
import com.norraVik.manager.FileInfo;
import com.norraVik.misc.Logger;
import com.norraVik.model.DigitalCert;
import com.norraVik.model.UserAccount;
import com.norraVik.util.DateUtils;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

/**
 * The digital certificate page: whether the signed-in account has a certificate on this device
 * (DigitalCert), with its serial and install time. Without one the user installs it; with one the
 * user scans a certificate request (DigitalCertScanActivity) or removes it, after a confirm.
 * The page reads the certificate again each time it shows.
 */
public class DigitalCertView extends BaseView {
	private static final int RES_ID = R.layout.digital_cert_view;

	private TextView m_accountText = null;
	private TextView m_statusText = null;
	private TextView m_serialText = null;
	private TextView m_installedAtText = null;
	private View m_installButton = null;
	private View m_scanButton = null;
	private View m_removeButton = null;
	/**
	 * The dialog opened last: confirmRemove checks whether it is showing so that a second tap does
	 * not stack another one.
	 */
	private ConfirmDialog m_removeDialog = null;

	public DigitalCertView() {
		setResID(RES_ID);
	}

	public static DigitalCertView create(DigitalCertActivity act) {
		DigitalCertView view = new DigitalCertView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_accountText = (TextView) m_view.findViewById(R.id.cert_account);
		m_statusText = (TextView) m_view.findViewById(R.id.cert_status);
		m_serialText = (TextView) m_view.findViewById(R.id.cert_serial);
		m_installedAtText = (TextView) m_view.findViewById(R.id.cert_installed_at);
		m_installButton = m_view.findViewById(R.id.cert_install);
		m_scanButton = m_view.findViewById(R.id.cert_scan);
		m_removeButton = m_view.findViewById(R.id.cert_remove);
		m_installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				install();
			}
		});
		m_scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToDigitalCertScanActivity(getActivity());
			}
		});
		m_removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmRemove();
			}
		});
		m_view.findViewById(R.id.cert_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackActivity();
			}
		});
		// Runs only after every field above is bound, because refresh and showCert write to those
		// views.
		refresh();
		return m_view;
	}

	@Override
	public void onShow() {
		refresh();
	}

	/** Shows the account and its certificate on this device as the settings store has them now. */
	private void refresh() {
		MainApp app = getActivity().getMainApp();
		String account = getSignedInAccount(app);
		// Signed out, showCert gets a null certificate and signedIn false, so all three buttons
		// hide.
		if (account == null) {
			m_accountText.setText("");
			m_statusText.setText(R.string.cert_not_signed_in);
			showCert(null, false);
			return;
		}
		m_accountText.setText(getActivity().getString(R.string.cert_account, account));
		DigitalCert cert = DigitalCert.load(app.getDataStore(), account);
		m_statusText.setText(cert != null ? R.string.cert_installed : R.string.cert_none);
		showCert(cert, true);
	}

	private void showCert(DigitalCert cert, boolean signedIn) {
		if (cert != null) {
			m_serialText.setText(getActivity().getString(R.string.cert_serial, cert.getSerial()));
			m_installedAtText.setText(getActivity().getString(R.string.cert_installed_at,
					DateUtils.format(cert.getInstalledAt(), "yyyy-MM-dd HH:mm")));
		} else {
			m_serialText.setText("");
			m_installedAtText.setText("");
		}
		// Signed in without a certificate shows only install; with a certificate, scan and remove
		// show and install hides; signed out shows none.
		m_installButton.setVisibility(signedIn && cert == null ? View.VISIBLE : View.GONE);
		m_scanButton.setVisibility(cert != null ? View.VISIBLE : View.GONE);
		m_removeButton.setVisibility(cert != null ? View.VISIBLE : View.GONE);
	}

	private void install() {
		MainApp app = getActivity().getMainApp();
		// The account is looked up again on the click, so a sign-out since the last refresh makes
		// this do nothing.
		String account = getSignedInAccount(app);
		if (account == null) {
			return;
		}
		// A null result means the install failed and a toast says so; either way refresh redraws
		// from the store.
		DigitalCert cert = DigitalCert.install(app.getDataStore(), account, System.currentTimeMillis());
		if (cert == null) {
			getActivity().showToast(getActivity().getResourceString(R.string.cert_install_failed));
		} else {
			Logger.info("DigitalCertView: certificate " + cert.getSerial() + " installed for " + account);
		}
		refresh();
	}

	private void confirmRemove() {
		// A tap while the dialog is open is ignored, so only one confirm shows at a time.
		if (m_removeDialog != null && m_removeDialog.isShowing()) {
			return;
		}
		m_removeDialog = new ConfirmDialog(getActivity(),
				getActivity().getResourceString(R.string.cert_remove_title),
				getActivity().getResourceString(R.string.cert_remove_message),
				getActivity().getResourceString(R.string.cert_remove),
				getActivity().getResourceString(R.string.cancel),
				new DialogListener() {
					@Override
					public void onConfirm() {
						MainApp app = getActivity().getMainApp();
						// The account is taken when the user confirms, not when the dialog opened;
						// if no one is signed in by then, nothing is removed but the page still
						// refreshes.
						String account = getSignedInAccount(app);
						if (account != null) {
							DigitalCert.remove(app.getDataStore(), account);
							Logger.info("DigitalCertView: certificate removed for " + account);
						}
						refresh();
					}

					@Override
					public void onCancel() {
						// the certificate stays
					}
				});
		m_removeDialog.show();
	}

	/**
	 * The signed-in account whose certificate the pages show: its name, or its id when the name is
	 * not known; null when no one is signed in.
	 */
	static String getSignedInAccount(MainApp app) {
		// FileInfo's account wins over the current user's id, and an empty string counts as
		// missing in both: for example, a FileInfo account of "" with a user id of "42" gives
		// "42".
		FileInfo info = app.getFileInfo();
		if (info != null && info.getAccount() != null && info.getAccount().length() > 0) {
			return info.getAccount();
		}
		UserAccount user = app.getCurrentUser();
		if (user != null && user.getAccountId() != null && user.getAccountId().length() > 0) {
			return user.getAccountId();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		// Only a dialog that was ever opened is dismissed, so a page closed without one does
		// nothing here.
		if (m_removeDialog != null) {
			m_removeDialog.dismiss();
		}
	}
}
