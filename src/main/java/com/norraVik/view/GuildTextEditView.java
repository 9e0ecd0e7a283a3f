package com.norraVik.view;

import com.norraVik.message.BaseMessage;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

/**
 * Base of the screens that edit one text of a faction or a co-group (its purpose, a news item,
 * the announcement): Save checks the text (at most 200 characters) and sends it to the server
 * (ServerRequestMessage of the faction or co-group command, the op with the group's "id" and the "text"); the screen closes once the server
 * took it, or says why not.
 */
public abstract class GuildTextEditView extends AccountTextEditView {
	public static final int MAX_TEXT = 200;

	private final int m_cmd;
	private final String m_op;
	private int m_id = 0;

	protected GuildTextEditView(int titleId, int cmd, String op) {
		super(R.layout.group_text_edit, titleId, R.id.group_text_edit);
		m_cmd = cmd;
		m_op = op;
	}

	/** Called once by the factory, after setActivity: hears the server's answer to the save. */
	protected void listen() {
		ServerRequestMessage.listen(getActivity(), m_cmd, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				if (isSaving() && m_op.equals(msg.getBody().optString("op"))) {
					onSaved(msg.isOk(), msg.getError());
				}
			}
		});
	}

	/** The faction or co-group the text is of, by its hash key. */
	protected void setGroupKey(String hashKey) {
		m_id = HashkeyHelper.getId(hashKey);
	}

	@Override
	protected int check(String text) {
		return text.length() > MAX_TEXT ? R.string.group_text_too_long : 0;
	}

	@Override
	protected BaseMessage createSaveMessage(String text) {
		return ServerRequestMessage.create(m_cmd, getActivity().getActivityKey(), "op", m_op, "id", m_id, "text", text);
	}
}
