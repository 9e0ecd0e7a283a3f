/*
 * Edits and resends one stored comment draft, picked by m_draftId and m_draftType. onViewCreated
 * asks for the drafts list; each reply to ZoneProtocol.CMD comes to onFriendMessage, where a
 * drafts array is searched for the matching id and type to fill the target and the bar's text. A
 * failed reply shows its error; an ok reply whose "draft" equals m_draftId shows a toast and
 * closes. The bar calls onSend with the text, which posts a resend of the draft, and
 * transToAtActivity, which opens the friend picker whose result sets the bar's @ users.
 */
package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ZoneAtSelectActivity;
import com.norraVik.message.AtUserList;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.norraVik.widget.bar.ZoneDraftBar;
import com.norraVik.zone.data.ZoneDraftController;
import com.zallarix.implayer.R;

import org.json.JSONArray;

/**
 * A comment kept as a draft: the feed it answers and its text in the input bar, to change and
 * send again; the screen closes when the server has it, and tells why when it fails (the draft
 * stays).
 */
public class ZoneDraftCommentView extends ContactBaseView implements ZoneDraftBar.ZoneDraftBarCallback {
	private ZoneDraftBar m_bar = null;
	private int m_draftId = -1;
	private int m_draftType = 0;
	private ActivityResultLauncher<Intent> m_atSelect = null;

	public ZoneDraftCommentView() {
		this(R.string.zone_draft_comment_title);
	}

	/**
	 * Lets ZoneDraftTranView reuse all of this under another title.
	 */
	protected ZoneDraftCommentView(int titleId) {
		super(R.layout.zone_draft_edit, titleId);
	}

	public static ZoneDraftCommentView newZoneDraftCommentView(BaseActivity act) {
		ZoneDraftCommentView view = new ZoneDraftCommentView();
		view.setActivity(act);
		return view;
	}

	/** The kind of the draft (ZoneDraftController.DRAFT_COMMENT or DRAFT_TRAN). */
	public void setDraftListType(int type) {
		m_draftType = type;
	}

	public void setDraftId(int id) {
		m_draftId = id;
	}

	@Override
	protected void onViewCreated() {
		m_bar = (ZoneDraftBar) m_view.findViewById(R.id.zone_draft_bar);
		m_bar.attach(getActivity());
		m_bar.setZoneCommentBarFeedListCallback(this);
		// AndroidX needs a launcher registered before the activity is started, so it is made when
		// the view is created, not when @ is pressed.
		m_atSelect = getActivity().registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			// A cancelled picker, or one with no data, leaves the bar's @ users as they were.
			if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
				m_bar.setAtUsers(AtUserList.parse(result.getData().getExtras()));
			}
		});
		request(ZoneProtocol.CMD, "op", "drafts");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != ZoneProtocol.CMD) {
			return;
		}
		JSONArray drafts = msg.getBody().optJSONArray("drafts");
		// The null check sits in the loop condition, so a reply without drafts skips the search.
		for (int i = 0; drafts != null && i < drafts.length(); i++) {
			ZoneDraftController draft = new ZoneDraftController(drafts.optJSONObject(i));
			if (draft.getDraftId() == m_draftId && draft.getDraftType() == m_draftType) {
				setText(R.id.zone_draft_target, draft.getTarget());
				m_bar.getEdittext().setText(draft.getText());
			}
		}
		// optInt falls back to -1, so a reply without a "draft" field does not close the screen
		// while m_draftId is not -1.
		if (!msg.isOk()) {
			getActivity().showToast(msg.getError());
		} else if (msg.getBody().optInt("draft", -1) == m_draftId) {
			getActivity().showToast(getActivity().getString(R.string.zone_draft_sent));
			getActivity().onBackActivity();
		}
	}

	/** Back closes the bar's faces first, then the screen. */
	public void onBackKeyDown() {
		// True from the bar means it used the back press itself.
		if (!m_bar.handleBackPressed()) {
			getActivity().onBackActivity();
		}
	}

	@Override
	public void onSend(String content) {
		// onFriendMessage closes the screen on an ok reply carrying this draft id.
		getActivity().sendMessageToBackGroundProcess(ServerRequestMessage.create(ZoneProtocol.CMD, "", "op", "resend",
				"draft", m_draftId, "text", content));
	}

	@Override
	public void transToAtActivity() {
		// The picker's result comes back to the launcher callback registered in onViewCreated.
		m_atSelect.launch(new Intent(getActivity(), ZoneAtSelectActivity.class)
				.putExtra(ZoneAtSelectActivity.FEED_AT_TYPE, ZoneAtSelectActivity.FEED_AT_TYPE_SEND_DRAFT));
	}

	@Override
	public void afterHideAllView() {
	}
}
