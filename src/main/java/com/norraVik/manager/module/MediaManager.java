package com.norraVik.manager.module;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.manager.XiaoHuangJiHelper;
import com.norraVik.model.ChatMessage;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Media (audio, video, pictures) being fetched for the chat screens, by url, so one item is not
 * downloaded twice at once; the chick emoticon pack, and the messages sent from it.
 */
public class MediaManager {
	private final Set<String> m_downloading = new HashSet<String>();

	/**
	 * Whether the chick pack may be downloaded: only once the user bought it in the game. No game
	 * sells it here (billing answers unpaid), so it may not.
	 */
	public boolean canDownload() {
		return false;
	}

	/** Loads the chick pack from the user's emoticon folder, where its download puts it. */
	public void startDownload(BaseActivity act) {
		XiaoHuangJiHelper.load(new File(act.getMainApp().getPathStore().getPath("U_EMO"), "xhj").getPath());
	}

	/** A text message of content, as the chat input makes them. */
	public ChatMessage createMessage(BaseActivity act, String content) {
		ChatMessage msg = new ChatMessage(act.getMainApp());
		msg.setContent(content);
		return msg;
	}

	/** Sends the message to the chat on screen. */
	public void sendMessage(ChatActivity act, ChatMessage msg) {
		act.getChatView().send(msg);
	}
}
