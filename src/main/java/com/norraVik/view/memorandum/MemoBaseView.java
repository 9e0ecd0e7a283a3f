package com.norraVik.view.memorandum;

import android.os.Message;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.manager.module.ChatRoomManager;
import com.norraVik.message.BackgroundMessage2;
import com.norraVik.objects.Memo;
import com.norraVik.util.DateUtils;
import com.norraVik.view.ContactBaseView;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the memo screens share: the memos the background service's memo store sends
 * (BackgroundMessage2) go into the memo list (ChatRoomManager) and show as rows (the text's first
 * line, the photos, when it was saved); a tapped memo opens in the detail.
 */
abstract class MemoBaseView extends ContactBaseView {
	protected ChatRoomManager m_memos = null;

	MemoBaseView(int resId, int titleId) {
		super(resId, titleId);
	}

	@Override
	protected void onViewCreated() {
		m_memos = getActivity().getMainApp().getChatRoomManager();
		getActivity().registerBackGroundMsgHandler(BackgroundMessage2.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				BackgroundMessage2 memoMsg = BackgroundMessage2.fromBundle(msg.getData());
				try {
					if (memoMsg.getSubType() == BackgroundMessage2.SUB_LIST) {
						m_memos.setMemos(new JSONArray(memoMsg.getText()));
					}
					onMemoMessage(memoMsg, memoMsg.getText().isEmpty() ? null : new JSONObject(memoMsg.getText()));
				} catch (JSONException e) {
					onMemoMessage(memoMsg, null);
				}
			}
		});
	}

	/** An answer of the memo store; memo the one it carries, or null. */
	protected void onMemoMessage(BackgroundMessage2 msg, JSONObject memo) {
	}

	/** Asks the memo store (BackgroundMessage2's sub-type) about the memo id, with the memo or none. */
	protected void send(int subType, int id, Memo memo) {
		send(getActivity(), subType, id, memo);
	}

	static void send(BaseActivity act, int subType, int id, Memo memo) {
		BackgroundMessage2 msg = BackgroundMessage2.create(1);
		msg.setSubType(subType);
		msg.setInt(0, id);
		act.sendMessageToBackGroundProcess(memo == null ? msg : msg.setText(memo.toJson().toString()));
	}

	protected void showMemos(List<Memo> memos, int emptyId) {
		List<Row> rows = new ArrayList<Row>();
		for (Memo memo : memos) {
			String text = memo.getText().split("\n", -1)[0];
			int photos = memo.getPhotos().size();
			rows.add(new Row((photos > 0 ? getActivity().getString(R.string.memo_row_photos, text, photos) : text) + "  "
					+ DateUtils.format(memo.getTime(), "MM-dd HH:mm"), memo.toJson()));
		}
		setRows(rows, emptyId);
	}

	@Override
	protected void onRowClick(Row row) {
		m_memos.setCurrentMemo(new Memo(row.data));
		ActivityNavigator.switchToMemorandumDetailActivity(getActivity());
	}
}
