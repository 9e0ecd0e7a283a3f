/*
 * Edits a group's intro in the second edit box through the shared field editor; the factory loads
 * the group named in the intent before returning the view.
 */
package com.norraVik.view;

import com.norraVik.activity.NorGroupIntroActivity;
import com.zallarix.implayer.R;

/** Changes a group's introduction (INTENT_KEY_HASHKEY); it may be empty. */
public class NorGroupIntroView extends NorGroupFieldView {
	private NorGroupIntroView() {
		super(R.string.norgroup_intro, "intro", 0, R.id.norgroup_edit2);
	}

	public static NorGroupIntroView newNorGroupIntroView(NorGroupIntroActivity act) {
		NorGroupIntroView view = new NorGroupIntroView();
		view.setActivity(act);
		view.readGroup(NorGroupIntroActivity.INTENT_KEY_HASHKEY);
		return view;
	}
}
