/*
 * Edits a group's verifyType by choosing from the verify-type string array instead of typing; the
 * factory reads the group from the intent's NORGROUP_ID before returning.
 */
package com.norraVik.view;

import com.norraVik.activity.NorgroupModifyVetifyTypeActivity;
import com.zallarix.implayer.R;

/** Changes who may join a group (NORGROUP_ID): anyone, those accepted, nobody. */
public class NorgroupModifyVerifyTypeView extends NorGroupFieldView {
	private NorgroupModifyVerifyTypeView() {
		super(R.string.norgroup_verify_type, "verifyType", R.array.norgroup_verify_types, 0);
	}

	public static NorgroupModifyVerifyTypeView newNorgroupModifyVetifyTypeView(NorgroupModifyVetifyTypeActivity act) {
		NorgroupModifyVerifyTypeView view = new NorgroupModifyVerifyTypeView();
		view.setActivity(act);
		view.readGroup(NorgroupModifyVetifyTypeActivity.NORGROUP_ID);
		return view;
	}
}
