package com.norraVik.view;

import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.BaseMessage;
import com.norraVik.message.SetInfoMessage;
import com.zallarix.implayer.R;

/**
 * Changes the nick name: Save checks it (1 to 16 characters after trimming) and sends it to the
 * background service (SetInfoMessage sub-type 1), which has the server keep it; the screen
 * closes once the server took it, or shows why not. An unchanged nick just closes the screen.
 */
public class ModifyNickNameView extends AccountTextEditView {
	private static final int RES_ID = R.layout.modify_nickname;

	public ModifyNickNameView() {
		super(RES_ID, R.string.modify_nick_title, R.id.modify_nick_edit);
	}

	public static ModifyNickNameView newModifyNickNameView(BaseActivity act) {
		final ModifyNickNameView view = new ModifyNickNameView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				if (info.getSubType() == SetInfoMessage.SUB_NICK && view.isSaving()) {
					view.onSaved(info.isOk(), info.getError());
				}
			}
		});
		return view;
	}

	/** The nick name shown for editing; null shows an empty field. */
	public void setOldNickName(String nickName) {
		setOldText(nickName);
	}

	@Override
	protected int check(String nick) {
		if (nick.length() == 0) {
			return R.string.modify_nick_empty;
		}
		if (nick.length() > MAX_NICK) {
			return R.string.modify_nick_too_long;
		}
		return 0;
	}

	@Override
	protected BaseMessage createSaveMessage(String nick) {
		SetInfoMessage msg = SetInfoMessage.create(SetInfoMessage.SUB_NICK);
		msg.setNick(nick);
		return msg;
	}
}
