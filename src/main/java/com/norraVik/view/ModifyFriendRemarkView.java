package com.norraVik.view;

import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

/**
 * Edits a friend's remark: saving sends it to the IM server (command 18), which keeps it; the
 * store takes it as the friend's alias, shown instead of the nick. An empty remark removes it.
 */
public class ModifyFriendRemarkView extends ContactBaseView {
	private String m_hashKey = null;
	private String m_oldRemark = "";

	public ModifyFriendRemarkView() {
		super(R.layout.contacts_edit, R.string.friends_remark_title);
	}

	public static ModifyFriendRemarkView newModifyFriendRemarkView(BaseActivity act) {
		ModifyFriendRemarkView view = new ModifyFriendRemarkView();
		view.setActivity(act);
		return view;
	}

	public void setHashkey(String hashKey) {
		m_hashKey = hashKey;
	}

	public void setOldRemark(String remark) {
		m_oldRemark = remark != null ? remark : "";
	}

	@Override
	protected void onViewCreated() {
		EditText text = (EditText) m_view.findViewById(R.id.contacts_edit_text);
		text.setText(m_oldRemark);
		text.setHint(R.string.friends_remark_hint);
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.friends_save));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				request(18, "uid", HashkeyHelper.getId(m_hashKey), "remark", getText(R.id.contacts_edit_text));
			}
		});
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == 18 && getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			getActivity().showToast(getActivity().getString(R.string.friends_saved));
			onBackKeyDown();
		}
	}

	/** Leaves the screen; a remark not saved is dropped. */
	public void onBackKeyDown() {
		getActivity().switchToLastActivity(0);
	}
}
