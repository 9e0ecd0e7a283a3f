/*
 * Loads the signed-in account's record and at once asks the background process for the game and
 * account information: op "info" with the request's game id and the record's account and password.
 * The answers come back through onGameInfo and onAccountInfo, which fill in the names and
 * pictures. Authorize uses the same record, and Switch account moves to the account list.
 */
package com.norraVik.opensdk.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.manager.FileInfo;
import com.norraVik.opensdk.AuthRequestInfo;
import com.norraVik.opensdk.activity.ZmAuthorizeActivity;
import com.norraVik.opensdk.data.AuthResult;
import com.zallarix.implayer.R;

/**
 * The authorization of another app's request with the signed-in account: the game and the
 * account (asked of the service on opening), Authorize, and Switch account.
 */
public class ZmAuthManager extends AuthBaseView {
	private FileInfo m_record = null;

	private ZmAuthManager(ZmAuthorizeActivity act) {
		super(act);
	}

	public static ZmAuthManager create(ZmAuthorizeActivity act) {
		return new ZmAuthManager(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.zmauth_title, 0);
		show(R.id.opensdk_game, R.id.opensdk_account, R.id.opensdk_btn_auth, R.id.opensdk_link_switch);
		// Kept in a field so that the info request below and a later Authorize use the same
		// account and password.
		m_record = m_activity.getMainApp().getHistoryLoginUserData();
		// The arguments are name-value pairs in order: op, gameId, account, password.
		m_activity.sendMessageToBackGroundProcess(AuthResult.request("op", "info",
				"gameId", String.valueOf(AuthRequestInfo.getInstance().getGameId()),
				"account", m_record.getAccount(), "password", m_record.getPassword()));
		return m_view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.opensdk_btn_auth) {
			authorize(m_record.getAccount(), m_record.getPassword());
		} else if (v.getId() == R.id.opensdk_link_switch) {
			ActivityNavigator.switchToSwitchAccountActivity(m_activity);
		}
	}

	public void onGameInfo(String gameName, String logo) {
		// A null or empty game name shows the unknown-game text instead.
		String name = TextUtils.isEmpty(gameName) ? m_activity.getString(R.string.zmauth_unknown_game) : gameName;
		((TextView) m_view.findViewById(R.id.opensdk_game_name)).setText(m_activity.getString(R.string.zmauth_game_asks, name));
		showPicture(R.id.opensdk_game_logo, logo, 0);
	}

	public void onAccountInfo(String account, String name, String headUrl, int headTag) {
		((TextView) m_view.findViewById(R.id.opensdk_account_name)).setText(m_activity.getString(R.string.zmauth_account_text, name, account));
		showPicture(R.id.opensdk_account_head, headUrl, headTag);
	}
}
