package com.norraVik.view;

import com.norraVik.activity.TranslateAudioActivity;
import com.norraVik.message.ChatTextMessage;
import com.zallarix.implayer.R;

/**
 * The words of a voice message: "Recognizing" until the background service answers, then the
 * words, or why there are none. "Back" returns to the chat.
 */
public class TranslateAudioView extends ChatPageView {
	public TranslateAudioView() {
		super(R.string.chat_translate_title);
	}

	public static TranslateAudioView newTranslateView(TranslateAudioActivity act) {
		TranslateAudioView view = new TranslateAudioView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		super.onShow();
		showText(getActivity().getString(R.string.chat_translate_waiting));
		showAction(R.string.chat_back);
		registerChatAnswers();
	}

	@Override
	protected void onChatAnswer(ChatTextMessage msg) {
		if (msg.getSubType() == ChatTextMessage.SUB_TRANSLATE) {
			showText(msg.getError().length() > 0 ? getActivity().getString(R.string.chat_translate_failed, msg.getError()) : msg.getText());
		}
	}

	@Override
	protected void onAction() {
		((TranslateAudioActivity) getActivity()).backToActivity();
	}
}
