/*
 * Lists the accounts getAccounts returns and, on a tap, authorizes with the tapped account and the
 * value the map keeps for it. The add link opens the add-account screen. onCreateView builds the
 * list and its tap handler once, and onShow fills the list, so m_accounts is set before any row
 * can be tapped.
 */
package com.norraVik.opensdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.opensdk.activity.SwitchAccountActivity;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.Map;

/** The accounts kept on this device: a tap authorizes with that one; Add account adds another. */
public class SwitchAuthManager extends AuthBaseView {
	/**
	 * Account to the value passed with it to authorize; null until the first onShow.
	 */
	private Map<String, String> m_accounts = null;

	private SwitchAuthManager(SwitchAccountActivity act) {
		super(act);
	}

	public static SwitchAuthManager create(SwitchAccountActivity act) {
		return new SwitchAuthManager(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.zmauth_switch, 0);
		show(R.id.opensdk_link_add);
		ListView list = (ListView) m_view.findViewById(R.id.opensdk_accounts);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String account = (String) parent.getItemAtPosition(position);
				// Each row's text is a key of m_accounts, because the adapter lists the map's key
				// set.
				authorize(account, m_accounts.get(account));
			}
		});
		return m_view;
	}

	/** The list anew each time the screen comes up (an account may have been added). */
	@Override
	public void onShow() {
		// The map is replaced whole, and the adapter gets its own list of the keys, built from
		// this map.
		m_accounts = getAccounts(m_activity.getMainApp());
		((ListView) m_view.findViewById(R.id.opensdk_accounts)).setAdapter(new ArrayAdapter<String>(m_activity,
				R.layout.account_list_item, R.id.account_list_item_text, new ArrayList<String>(m_accounts.keySet())));
	}

	@Override
	public void onClick(View v) {
		ActivityNavigator.startAddAccountActivity(m_activity, 1, null);
	}
}
