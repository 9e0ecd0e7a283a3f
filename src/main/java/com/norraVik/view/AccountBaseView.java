package com.norraVik.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norraVik.message.BaseMessage;
import com.norraVik.message.ResultMessage;
import com.zallarix.implayer.R;

/**
 * What the account screens share: the header (back, title, an optional action such as Save),
 * reading a field, showing a message, the one request on its way to the server (sendRequest,
 * answered), and the province, city and area lists of the resources.
 */
public class AccountBaseView extends BaseView {
	public static final int MAX_NICK = 16;
	public static final int MIN_PASSWORD = 6;
	public static final int MAX_PASSWORD = 16;

	/** The sub-type of the request on its way to the server, -1 none. */
	private int m_pending = -1;

	/**
	 * Sets the header's title; its back goes back as the screen's back does (onBackActivity).
	 * Returns the header's action, which is shown when actionTextId is not 0.
	 */
	protected TextView initHead(int titleId, int actionTextId) {
		((TextView) m_view.findViewById(R.id.account_head_title)).setText(titleId);
		m_view.findViewById(R.id.account_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHeadBack();
			}
		});
		TextView action = (TextView) m_view.findViewById(R.id.account_head_action);
		if (actionTextId != 0) {
			action.setText(actionTextId);
			action.setVisibility(View.VISIBLE);
		}
		return action;
	}

	/** The header's back: the screen's own back. */
	protected void onHeadBack() {
		getActivity().onBackActivity();
	}

	protected String textOf(int editId) {
		return ((EditText) m_view.findViewById(editId)).getText().toString();
	}

	protected void toast(int textId) {
		getActivity().showToast(getActivity().getResourceString(textId));
	}

	protected void toast(String text) {
		getActivity().showToast(text);
	}

	/** Whether a request of this screen is on its way to the server (the service's answers count only then). */
	protected boolean isSaving() {
		return m_pending >= 0;
	}

	/** Sends the request to the background service; its answer is awaited. */
	protected void sendRequest(BaseMessage msg) {
		m_pending = msg.getSubType();
		getActivity().sendMessageToBackGroundProcess(msg);
	}

	/** The request on its way is answered: true when the server took it, else its error is shown. */
	protected boolean answered(boolean ok, String error) {
		m_pending = -1;
		if (!ok) {
			toast(error);
		}
		return ok;
	}

	/** Whether answer answers the request on its way (its sub-type) and is a success (see answered). */
	protected boolean answered(ResultMessage answer) {
		return isSaving() && answer.getSubType() == m_pending && answered(answer.isOk(), answer.getError());
	}

	/** The index of value in values, or -1. */
	public static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** The cities of the province at index province of R.array.account_provinces; none for -1. */
	public static String[] citiesOf(Resources res, int province) {
		TypedArray lists = res.obtainTypedArray(R.array.account_province_cities);
		try {
			int id = (province >= 0 && province < lists.length()) ? lists.getResourceId(province, 0) : 0;
			return id != 0 ? res.getStringArray(id) : new String[0];
		} finally {
			lists.recycle();
		}
	}

	/** The shown name of an area's digit id ("Mainland China (+86)"); the bare id when unknown. */
	public static String areaText(Resources res, String code) {
		int i = indexOf(res.getStringArray(R.array.account_area_codes), code);
		if (i < 0) {
			return code;
		}
		return res.getString(R.string.current_area_item, res.getStringArray(R.array.account_area_names)[i], code);
	}

	/** The check of a screen's new password and its repetition: the text id of the fault, or 0. */
	public static int checkNewPassword(String password, String confirm) {
		if (password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD) {
			return R.string.modify_pwd_length;
		}
		if (!password.equals(confirm)) {
			return R.string.modify_pwd_mismatch;
		}
		return 0;
	}
}
