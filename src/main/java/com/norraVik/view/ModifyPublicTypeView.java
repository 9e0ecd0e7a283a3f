/*
 * The base class is given the title, the JSON key "publicType" and the choices of
 * R.array.norgroup_public_types. The factory then reads the group id from the activity's intent.
 */
package com.norraVik.view;

import com.norraVik.activity.NorGroupModifyPublicTypeActivity;
import com.zallarix.implayer.R;

/** Changes whether a group (INTENT_KEY_GROUPID) is found by search. */
public class ModifyPublicTypeView extends NorGroupFieldView {
	private ModifyPublicTypeView() {
		super(R.string.norgroup_public_type, "publicType", R.array.norgroup_public_types, 0);
	}

	public static ModifyPublicTypeView newModifyPublicTypeView(NorGroupModifyPublicTypeActivity act) {
		ModifyPublicTypeView view = new ModifyPublicTypeView();
		view.setActivity(act);
		view.readGroup(NorGroupModifyPublicTypeActivity.INTENT_KEY_GROUPID);
		return view;
	}
}
