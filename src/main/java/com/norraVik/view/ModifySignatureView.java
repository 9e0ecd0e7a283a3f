package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.BaseMessage;
import com.norraVik.message.SignatureMessage;
import com.norraVik.misc.SimpleTextWatcher;
import com.zallarix.implayer.R;

/**
 * Changes the signature (at most 50 characters; the count left is shown): Save sends it to the
 * background service (SignatureMessage), which sends it to the server once online; the screen
 * closes when the server kept it, or shows why not. An unchanged signature just closes it.
 */
public class ModifySignatureView extends AccountTextEditView {
	private static final int RES_ID = R.layout.modify_signature;
	public static final int MAX_SIGNATURE = 50;

	private TextView m_countText = null;

	public ModifySignatureView() {
		super(RES_ID, R.string.modify_signature_title, R.id.modify_signature_edit);
	}

	public static ModifySignatureView newModifySignatureView(BaseActivity act) {
		final ModifySignatureView view = new ModifySignatureView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SignatureMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				if (view.isSaving()) {
					SignatureMessage answer = SignatureMessage.parse(msg.getData());
					view.onSaved(answer.isOk(), answer.getError());
				}
			}
		});
		return view;
	}

	/** The signature shown for editing; null shows an empty field. */
	public void setSignature(String signature) {
		setOldText(signature);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_countText = (TextView) m_view.findViewById(R.id.modify_signature_count);
		m_edit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				showCount();
			}
		});
		showCount();
		return m_view;
	}

	private void showCount() {
		m_countText.setText(getActivity().getString(R.string.modify_signature_count,
				MAX_SIGNATURE - m_edit.length()));
	}

	@Override
	protected BaseMessage createSaveMessage(String signature) {
		return SignatureMessage.create(signature);
	}
}
