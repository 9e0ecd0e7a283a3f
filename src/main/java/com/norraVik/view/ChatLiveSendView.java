package com.norraVik.view;

import android.text.InputType;
import android.view.View;

import com.norraVik.activity.ChatLiveSendActivity;
import com.norraVik.model.ChatMessage;
import com.zallarix.implayer.R;

/**
 * Writing a message on the whole screen, for the chat on screen: "Send" hands the text to the
 * chat, and the screen closes once the server has taken it (ChatLiveSendActivity). Blank text is
 * not sent.
 */
public class ChatLiveSendView extends ChatPageView {
	public ChatLiveSendView() {
		super(R.string.chat_live_send_title);
	}

	public static ChatLiveSendView create(ChatLiveSendActivity act) {
		ChatLiveSendView view = new ChatLiveSendView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		super.onShow();
		m_edit.setVisibility(View.VISIBLE);
		m_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		m_edit.setMinLines(8);
		m_edit.setHint(R.string.chat_input_hint);
		m_list.setVisibility(View.GONE);
		showAction(R.string.chat_send);
	}

	@Override
	protected void onAction() {
		String text = m_edit.getText().toString();
		if (text.trim().length() == 0) {
			return;
		}
		String hashKey = getActivity().getMainApp().getDbManager().getCurrentHashKey();
		AudioView.sendToChat(getActivity(), hashKey, ChatMessage.KIND_TEXT, text, null);
	}
}
