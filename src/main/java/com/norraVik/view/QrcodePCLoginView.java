package com.norraVik.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.RequestRelayProtocol;
import com.zallarix.implayer.R;

/**
 * The login of a PC by the QR code it shows (its login address, "code" in its query): Log in has
 * the server sign the PC in as the user (command 1440), and the page closes; Cancel, as back,
 * leaves the PC as it was. In debug mode there is no address, and nothing to log in.
 */
public class QrcodePCLoginView extends ContactBaseView {
	private boolean m_debug = false;
	private String m_loginUrl = null;

	private QrcodePCLoginView() {
		super(R.layout.qrcode_pc_login, R.string.pc_login_title);
	}

	public static QrcodePCLoginView create(BaseActivity act) {
		QrcodePCLoginView view = new QrcodePCLoginView();
		view.setActivity(act);
		return view;
	}

	public void setDebugMode(boolean debug) {
		m_debug = debug;
	}

	public void setLoginUrl(String url) {
		m_loginUrl = url;
	}

	@Override
	protected void onViewCreated() {
		final BaseActivity act = getActivity();
		setText(R.id.pc_login_text, act.getString(R.string.pc_login_ask, act.getMainApp().getCurrentAccountId()));
		m_view.findViewById(R.id.pc_login_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = m_debug || m_loginUrl == null ? null : Uri.parse(m_loginUrl).getQueryParameter("code");
				if (code == null) {
					act.showToast(act.getString(R.string.pc_login_no_code));
				} else {
					request(RequestRelayProtocol.CMD_PC_LOGIN, "code", code);
				}
			}
		});
		m_view.findViewById(R.id.pc_login_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.onBackActivity();
			}
		});
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == RequestRelayProtocol.CMD_PC_LOGIN && getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			getActivity().showToast(getActivity().getString(R.string.pc_login_done));
			getActivity().finishWithResult(Activity.RESULT_OK);
		}
	}
}
