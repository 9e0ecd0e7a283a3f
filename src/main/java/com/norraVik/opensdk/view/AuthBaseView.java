package com.norraVik.opensdk.view;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norraVik.core.MainApp;
import com.norraVik.manager.FileInfo;
import com.norraVik.opensdk.AuthRequestInfo;
import com.norraVik.opensdk.activity.SdkBaseActivity;
import com.norraVik.opensdk.data.AuthResult;
import com.norraVik.view.AccountBaseView;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * What the authorization screens share: one layout (opensdk_auth) of which each shows what it
 * uses, the loading mark, the request of the authorization for an account, and the accounts kept
 * on this device for it (the signed-in one and those added, with their passwords).
 */
public abstract class AuthBaseView extends AccountBaseView implements View.OnClickListener {
	private static final String ACCOUNTS_KEY = "AUTH_ACCOUNTS";

	protected final SdkBaseActivity m_activity;

	protected AuthBaseView(SdkBaseActivity act) {
		setResID(R.layout.opensdk_auth);
		setActivity(act);
		m_activity = act;
	}

	/** Shows the views of ids; a tap on one goes to onClick. */
	protected void show(int... ids) {
		for (int id : ids) {
			m_view.findViewById(id).setVisibility(View.VISIBLE);
			m_view.findViewById(id).setOnClickListener(this);
		}
	}

	/** The header's back does what the back key does. */
	@Override
	protected void onHeadBack() {
		m_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	public void hideLoading() {
		m_view.findViewById(R.id.opensdk_loading).setVisibility(View.GONE);
		m_view.findViewById(R.id.opensdk_btn_auth).setEnabled(true);
	}

	/** Asks the service for the authorization of the other app's request with account. */
	protected void authorize(String account, String password) {
		m_view.findViewById(R.id.opensdk_loading).setVisibility(View.VISIBLE);
		m_view.findViewById(R.id.opensdk_btn_auth).setEnabled(false);
		AuthRequestInfo info = AuthRequestInfo.getInstance();
		m_activity.sendMessageToBackGroundProcess(AuthResult.request("op", "authorize", "gameId", String.valueOf(info.getGameId()),
				"package", info.getPackageName(), "sign", info.getSign(), "gameInfo", info.getGameInfo(),
				"account", account, "password", password));
	}

	/** A picture: the one at url, else the colour of index among the default heads'. */
	protected void showPicture(int imageId, String url, int index) {
		ImageView image = (ImageView) m_view.findViewById(imageId);
		TypedArray colors = m_activity.getResources().obtainTypedArray(R.array.norgroup_head_colors);
		image.setBackgroundColor(colors.getColor(Math.max(0, Math.min(index, colors.length() - 1)), 0));
		colors.recycle();
		if (!TextUtils.isEmpty(url)) {
			Glide.with(m_activity).load(url).into(image);
		}
	}

	/** The accounts kept for authorizations, account to password: the signed-in one first. */
	public static LinkedHashMap<String, String> getAccounts(MainApp app) {
		LinkedHashMap<String, String> accounts = new LinkedHashMap<String, String>();
		FileInfo record = app.getHistoryLoginUserData();
		if (record != null && record.needFGLogin()) {
			accounts.put(record.getAccount(), record.getPassword());
		}
		JSONObject added = added(app);
		for (Iterator<String> keys = added.keys(); keys.hasNext();) {
			String account = keys.next();
			if (!accounts.containsKey(account)) {
				accounts.put(account, added.optString(account));
			}
		}
		return accounts;
	}

	/** Keeps an account (or its new password) for later authorizations. */
	public static void addAccount(MainApp app, String account, String password) {
		try {
			app.getDataStore().setStringValue(ACCOUNTS_KEY, added(app).put(account, password).toString());
		} catch (JSONException e) {
			// a string name and value are always put
		}
	}

	private static JSONObject added(MainApp app) {
		try {
			return new JSONObject(app.getDataStore().getStringValue(ACCOUNTS_KEY, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
