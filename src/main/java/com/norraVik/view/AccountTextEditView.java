package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.message.BaseMessage;
import com.zallarix.implayer.R;

/**
 * Base of the account screens that edit one text the server keeps (the nick name, the signature):
 * the header's Save checks the trimmed text and sends it to the background service; the screen
 * closes once the server took it, or shows why not. An unchanged text just closes the screen, and
 * back leaves without saving.
 */
public abstract class AccountTextEditView extends AccountBaseView {
	private final int m_titleId;
	private final int m_editId;
	protected EditText m_edit = null;
	private String m_oldText = null;

	protected AccountTextEditView(int resId, int titleId, int editId) {
		setResID(resId);
		m_titleId = titleId;
		m_editId = editId;
	}

	/** The text shown for editing; null shows an empty field. */
	protected void setOldText(String text) {
		m_oldText = text;
		if (m_edit != null) {
			m_edit.setText(text);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(m_titleId, R.string.account_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		m_edit = (EditText) m_view.findViewById(m_editId);
		if (m_oldText != null) {
			m_edit.setText(m_oldText);
			m_edit.setSelection(m_edit.length());
		}
		return m_view;
	}

	/** The back key: leaves without saving. */
	public void onBackKeyDown() {
		getActivity().switchToLastActivity(2);
	}

	@Override
	protected void onHeadBack() {
		onBackKeyDown();
	}

	/** The text id of what is wrong with the trimmed text, or 0 when it may be saved. */
	protected int check(String text) {
		return 0;
	}

	/** The message asking the background service to have the server keep the text. */
	protected abstract BaseMessage createSaveMessage(String text);

	protected void save() {
		if (isSaving()) {
			return;
		}
		String text = m_edit.getText().toString().trim();
		int fault = check(text);
		if (fault != 0) {
			toast(fault);
			return;
		}
		if (text.equals(m_oldText != null ? m_oldText : "")) {
			onBackKeyDown();
			return;
		}
		sendRequest(createSaveMessage(text));
	}

	/** The service's answer to the change: closes the screen when the server took it, else says why not. */
	protected void onSaved(boolean ok, String error) {
		if (!answered(ok, error)) {
			return;
		}
		toast(R.string.account_saved);
		onBackKeyDown();
	}
}
