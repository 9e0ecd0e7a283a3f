package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SignatureMessage;
import com.zallarix.implayer.R;

/**
 * Changes the signature (at most 50 characters; the count left is shown): Save sends it to the
 * background service (SignatureMessage), which sends it to the server once online; the screen
 * closes when the server kept it, or shows why not. An unchanged signature just closes it.
 */
public class ModifySignatureView extends AccountBaseView {
	private static final int RES_ID = R.layout.modify_signature;
	public static final int MAX_SIGNATURE = 50;

	private EditText m_signatureEdit = null;
	private TextView m_countText = null;
	private String m_signature = null;
	private boolean m_saving = false;

	public ModifySignatureView() {
		setResID(RES_ID);
	}

	public static ModifySignatureView newModifySignatureView(BaseActivity act) {
		final ModifySignatureView view = new ModifySignatureView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SignatureMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				if (view.m_saving) {
					view.onSaved(SignatureMessage.parse(msg.getData()));
				}
			}
		});
		return view;
	}

	/** The signature shown for editing; null shows an empty field. */
	public void setSignature(String signature) {
		m_signature = signature;
		if (m_signatureEdit != null) {
			m_signatureEdit.setText(signature);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.modify_signature_title, R.string.account_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		m_signatureEdit = (EditText) m_view.findViewById(R.id.modify_signature_edit);
		m_countText = (TextView) m_view.findViewById(R.id.modify_signature_count);
		m_signatureEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCount();
			}
		});
		if (m_signature != null) {
			m_signatureEdit.setText(m_signature);
			m_signatureEdit.setSelection(m_signatureEdit.length());
		}
		showCount();
		return m_view;
	}

	private void showCount() {
		m_countText.setText(getActivity().getString(R.string.modify_signature_count,
				MAX_SIGNATURE - m_signatureEdit.length()));
	}

	/** The back key: leaves without saving. */
	public void onBackKeyDown() {
		getActivity().switchToLastActivity(2);
	}

	@Override
	protected void onHeadBack() {
		onBackKeyDown();
	}

	private void save() {
		if (m_saving) {
			return;
		}
		String signature = m_signatureEdit.getText().toString().trim();
		if (signature.equals(m_signature != null ? m_signature : "")) {
			onBackKeyDown();
			return;
		}
		m_saving = true;
		getActivity().sendMessageToBackGroundProcess(SignatureMessage.create(signature));
	}

	private void onSaved(SignatureMessage answer) {
		m_saving = false;
		if (!answer.isOk()) {
			toast(answer.getError());
			return;
		}
		toast(R.string.account_saved);
		onBackKeyDown();
	}
}
