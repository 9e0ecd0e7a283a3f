/*
 * Edits a co-group's announcement through GuildTextEditView, given its title,
 * GuildProtocol.CMD_COGROUP and the field "announce". The activity must pass in the group's hash
 * key and the current text through the two setters.
 */
package com.norraVik.view;

import com.norraVik.activity.ModifyCoGroupAnnouncementActivity;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

/**
 * Changes a co-group's announcement (its owner may). Back, and the
 * save once done, return to the group's information.
 */
public class ModifyCoGroupAnnouncementView extends GuildTextEditView {
	public ModifyCoGroupAnnouncementView() {
		super(R.string.cogroup_announcement_title, GuildProtocol.CMD_COGROUP, "announce");
	}

	public static ModifyCoGroupAnnouncementView newModifyCoGroupAnnouncementView(ModifyCoGroupAnnouncementActivity act) {
		ModifyCoGroupAnnouncementView view = new ModifyCoGroupAnnouncementView();
		view.setActivity(act);
		// listen runs only after the activity is set, as the factory's last step.
		view.listen();
		return view;
	}

	public void setCoGroupHashkey(String hashKey) {
		setGroupKey(hashKey);
	}

	public void setCoGroupAnnouncement(String announcement) {
		setOldText(announcement);
	}

	@Override
	public void onBackKeyDown() {
		// Leaves the same way as the role lists' back.
		BaseRoleListView.pressBack(getActivity());
	}
}
