package com.norraVik.view;

import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.BaseMessage;
import com.norraVik.message.SignatureMessage;
import com.zallarix.implayer.R;

/**
 * Changes the signature (a CustomTextCountLayout: at most 25 words, counted as they are typed):
 * Save sends it to the background service (SignatureMessage), which sends it to the server once online; the screen
 * closes when the server kept it, or shows why not. An unchanged signature just closes it.
 */
public class ModifySignatureView extends AccountTextEditView {
	private static final int RES_ID = R.layout.modify_signature;

	public ModifySignatureView() {
		super(RES_ID, R.string.modify_signature_title, R.id.count_edittext);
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
	protected BaseMessage createSaveMessage(String signature) {
		return SignatureMessage.create(signature);
	}
}
