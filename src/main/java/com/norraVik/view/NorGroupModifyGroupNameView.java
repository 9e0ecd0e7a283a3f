/*
 * Edits a group's name in the first edit box and refuses an empty one: check returns an error
 * string id for empty text and 0, meaning no error, otherwise.
 */
package com.norraVik.view;

import com.norraVik.activity.NorGroupModifyGroupNameActivity;
import com.zallarix.implayer.R;

/** Changes a group's name (INTENT_KEY_GROUPID), which may not be empty. */
public class NorGroupModifyGroupNameView extends NorGroupFieldView {
	private NorGroupModifyGroupNameView() {
		super(R.string.norgroup_name, "name", 0, R.id.norgroup_edit);
	}

	public static NorGroupModifyGroupNameView newNorGroupModifyGroupNameView(NorGroupModifyGroupNameActivity act) {
		NorGroupModifyGroupNameView view = new NorGroupModifyGroupNameView();
		view.setActivity(act);
		view.readGroup(NorGroupModifyGroupNameActivity.INTENT_KEY_GROUPID);
		return view;
	}

	@Override
	protected int check(String text) {
		// Only the empty string is refused; text of spaces passes as it is.
		return text.isEmpty() ? R.string.norgroup_name_empty : 0;
	}
}
