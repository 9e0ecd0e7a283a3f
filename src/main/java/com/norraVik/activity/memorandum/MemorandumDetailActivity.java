/*
 * Shows a memo detail view and, each time it starts, sends the background process a request about
 * the chat room manager's current memo. onCreate stores the manager, onStart reads the current
 * memo and sends the message, and onBaseStop releases the app's memory manager. Back switches to
 * the last activity with 0.
 */
package com.norraVik.activity.memorandum;

import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.ChatRoomManager;
import com.norraVik.message.BackgroundMessage2;
import com.norraVik.objects.Memo;
import com.norraVik.view.memorandum.MemorandumDetailView;

public class MemorandumDetailActivity extends BaseActivity {
	private MemorandumDetailView m_memoDetailView = null;
	private Memo m_memo = null;
	private ChatRoomManager m_memoListFG = null;

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onBaseStop() {
		getMainApp().getMemoryManager().release();
	}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(MemorandumDetailActivity.class);
		super.onCreate(bundle);

		setReleaseOnSwitchOut(true);

		m_memoDetailView = MemorandumDetailView.newMemorandumDetailView(this);

		setContentView(m_memoDetailView);

		// Stored here because onStart, which Android always runs after onCreate, dereferences it.
		m_memoListFG = getMainApp().getChatRoomManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the current id is -1 or lower, m_memo keeps the memo from an earlier start, or null
		// on the first start, in which case nothing is sent.
		if(m_memoListFG.getCurrentMemoId()>-1){
			m_memo = m_memoListFG.getCurrentMemo();
		}
		if (m_memo != null) {
			// Message type 3, subtype 1, with the memo id in int slot 0.
			BackgroundMessage2 msg = BackgroundMessage2.create(3);
			msg.setSubType(1);
			msg.setInt(0, m_memo.getMemoId());
			sendMessageToBackGroundProcess(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void backToActivity() {
		switchToLastActivity(0);
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}

}
