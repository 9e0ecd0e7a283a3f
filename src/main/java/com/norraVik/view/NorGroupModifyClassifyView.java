/*
 * Edits a group's classify field by choosing from the category string array instead of typing; the
 * factory loads the group named by the intent's group id before returning.
 */
package com.norraVik.view;

import com.norraVik.activity.NorGroupModifyClassifyActivity;
import com.zallarix.implayer.R;

/** Changes a group's category (INTENT_KEY_GROUPID), under which it is listed. */
public class NorGroupModifyClassifyView extends NorGroupFieldView {
	private NorGroupModifyClassifyView() {
		super(R.string.norgroup_classify, "classify", R.array.norgroup_classifies, 0);
	}

	public static NorGroupModifyClassifyView newNorGroupModifyClassifyView(NorGroupModifyClassifyActivity act) {
		NorGroupModifyClassifyView view = new NorGroupModifyClassifyView();
		view.setActivity(act);
		view.readGroup(NorGroupModifyClassifyActivity.INTENT_KEY_GROUPID);
		return view;
	}
}
