/*
 * Edits one group announcement: the two fields are filled from the group's notices as the server
 * answers, checked to be non-empty, and sent trimmed as a notice request. m_loaded holds the text
 * last filled in, so the back key compares current() with it and either leaves at once or asks
 * whether to discard the changes. A publish answer closes the screen.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.norraVik.protocol.contact.ClusterNoticeProtocol;
import com.norraVik.widget.ConfirmDialog;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/**
 * Writes a group's announcement, a new one (id 0) or one to change (shown for editing): its title
 * and text, both needed. Publish closes the screen once the server has it; back with changes asks
 * whether to give them up.
 */
public class AnnounceEditView extends AnnounceDetailView {
	private EditText m_title = null;
	private EditText m_content = null;
	/**
	 * Equals current() when both fields are empty, so a first loaded notice fills them only while
	 * the user hasn't typed; e.g. typing the title "Hi" alone gives "Hi\n", and the fill is
	 * skipped.
	 */
	private String m_loaded = "\n";
	private ConfirmDialog m_dialog = null;

	private AnnounceEditView() {
		super(R.string.norgroup_announce_edit_title, R.string.norgroup_publish);
	}

	public static AnnounceEditView newEditView(BaseActivity act) {
		return init(new AnnounceEditView(), act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_title = (EditText) show(R.id.norgroup_edit);
		m_title.setHint(R.string.norgroup_announce_title_hint);
		m_content = (EditText) show(R.id.norgroup_edit2);
		m_content.setHint(R.string.norgroup_announce_content_hint);
		return m_view;
	}

	@Override
	public void onShow() {
		// A new announcement has nothing to load, and while a publish is waiting the base's show
		// step is skipped too.
		if (m_noticeId != 0 && !isWaiting(ClusterNoticeProtocol.CMD)) {
			super.onShow();
		}
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterInfoProtocol.CMD) {
			JSONObject notice = findNotice(body.optJSONObject("group").optJSONArray("notices"));
			// Only fields still as they were last loaded are overwritten, so a later answer never
			// replaces the user's edits.
			if (notice != null && current().equals(m_loaded)) {
				m_title.setText(notice.optString("title"));
				m_content.setText(notice.optString("content"));
				m_loaded = current();
			}
		} else if (cmd == ClusterNoticeProtocol.CMD) {
			toast(R.string.norgroup_published);
			getActivity().switchToLastActivity(2);
		}
	}

	/**
	 * Both fields are trimmed, so spaces added at their ends don't count as a change.
	 */
	private String current() {
		return m_title.getText().toString().trim() + "\n" + m_content.getText().toString().trim();
	}

	@Override
	protected void onAction() {
		if (m_title.getText().toString().trim().isEmpty()) {
			toast(R.string.norgroup_announce_title_empty);
		} else if (m_content.getText().toString().trim().isEmpty()) {
			toast(R.string.norgroup_announce_content_empty);
		} else {
			request(ClusterNoticeProtocol.CMD, "noticeId", m_noticeId, "title", m_title.getText().toString().trim(),
					"content", m_content.getText().toString().trim());
		}
	}

	/** The back key: with changes, asks first whether to give them up. */
	public void onBackKeyDown() {
		if (current().equals(m_loaded)) {
			getActivity().switchToLastActivity(2);
			return;
		}
		m_dialog = showGiveUpDialog();
	}

	public void dismissDialog() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
	}
}
