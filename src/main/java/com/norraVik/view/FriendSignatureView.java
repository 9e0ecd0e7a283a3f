/*
 * Shows a friend's signature as the hint of a contacts-list screen, or a "no signature" text when
 * it is empty; setSignature must come before the view is created, since only onViewCreated reads
 * it.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** A friend's whole signature. */
public class FriendSignatureView extends ContactBaseView {
	private String m_signature = "";

	public FriendSignatureView() {
		super(R.layout.contacts_list, R.string.friends_signature_title);
	}

	public static FriendSignatureView newFriendSignatureView(BaseActivity act) {
		FriendSignatureView view = new FriendSignatureView();
		view.setActivity(act);
		return view;
	}

	public void setSignature(String signature) {
		// Null becomes empty, so the length check in onViewCreated never meets null.
		m_signature = signature != null ? signature : "";
	}

	@Override
	protected void onViewCreated() {
		setHint(m_signature.length() > 0 ? m_signature : getActivity().getString(R.string.friends_no_signature));
	}
}
