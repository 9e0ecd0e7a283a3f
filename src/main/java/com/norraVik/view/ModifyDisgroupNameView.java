package com.norraVik.view;

import com.norraVik.activity.ModifyDisgroupNameActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.manager.module.MessageFactory;
import com.norraVik.message.BaseMessage;
import com.norraVik.message.ContactMessage;
import com.zallarix.implayer.R;

/**
 * Renames a discussion group: Save checks the name (1 to 20 characters) and sends it to the
 * background service, which has the server rename the group for all its members; the screen
 * returns to the group's detail once done, or says why not.
 */
public class ModifyDisgroupNameView extends AccountTextEditView {
	public static final int MAX_NAME = 20;

	private ModifyDisgroupNameActivity m_act = null;
	private String m_hashKey = null;

	public ModifyDisgroupNameView() {
		super(R.layout.group_text_edit, R.string.disgroup_rename_title, R.id.group_text_edit);
	}

	public static ModifyDisgroupNameView newModifyNickNameView(ModifyDisgroupNameActivity act) {
		final ModifyDisgroupNameView view = new ModifyDisgroupNameView();
		view.setActivity(act);
		view.m_act = act;
		act.getMainApp().getFriendManager().attach(act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_DISCUSS && view.isSaving() && view.m_hashKey.equals(msg.getHashKey())) {
					view.onSaved(msg.isSuccess(), msg.getError());
				}
			}
		});
		return view;
	}

	public void setDisgroupHashkey(String hashKey) {
		m_hashKey = hashKey;
	}

	public String getDisgroupHashkey() {
		return m_hashKey;
	}

	public void setOldDisgroupName(String name) {
		setOldText(name);
	}

	@Override
	protected int check(String name) {
		return name.length() == 0 ? R.string.cogroup_name_empty : name.length() > MAX_NAME ? R.string.group_name_too_long : 0;
	}

	@Override
	protected BaseMessage createSaveMessage(String name) {
		return MessageFactory.createDisGroupRenameMessage(m_hashKey, name);
	}

	@Override
	public void onBackKeyDown() {
		m_act.switchOut();
	}
}
