/*
 * Shows the chat-evidence picker and copies report details from the launch intent's extras into
 * the view. The back key returns to the previous screen with the back animation on.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.SelectChatEvidenceView;

public class SelectChatEvidenceActivity extends BaseActivity {
	private SelectChatEvidenceView evidenceView;

	public void onCreate(Bundle bundle) {
		preCreate(SelectChatEvidenceActivity.class);
		super.onCreate(bundle);
		this.evidenceView = SelectChatEvidenceView.newInstance(this);
		setContentView(this.evidenceView);

		Intent intent = getIntent();
		// A missing where_from extra yields -1, in which case no other extra is read and the view
		// keeps its defaults.
		int reportFrom = intent.getIntExtra("where_from", -1);
		if (reportFrom != -1) {
			String roleNick = intent.getStringExtra("report_obj_name");
			this.evidenceView.setWhereFrom(reportFrom);
			this.evidenceView.setReportObjName(roleNick);

			// Origin 3 carries a faction hash key and role whole id instead of an object hash key.
			// Every other origin sets the object hash key, and origins 1 and 2 also set a group id
			// or a group intro. For example, where_from 2 sets the name, the object hash key and
			// the group intro.
			if (3 == reportFrom) {
				String facationHashKey = intent.getStringExtra("report_faction_hashkey");
				String roleWholeId = intent.getStringExtra("report_faction_role_whole_id");
				this.evidenceView.setFactionHashKey(facationHashKey);
				this.evidenceView.setFactionRoleWholeId(roleWholeId);
			} else {
				String objHashKey = intent.getStringExtra("report_obj_hashkey");
				this.evidenceView.setReportObjHashKey(objHashKey);
				if (1 == reportFrom) {
					String groupId = intent.getStringExtra("report_obj_group_id");
					this.evidenceView.setGroupId(groupId);
				} else if (2 == reportFrom) {
					String groupIntro = intent.getStringExtra("report_group_intro");
					this.evidenceView.setGroupIntro(groupIntro);
				}
			}
		}
	}

	protected void registerBackGroundMsgHandlers() {

	}

	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		setBackAnimation(true);
		switchToLastActivity(0);
	}
}
