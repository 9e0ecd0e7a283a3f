/*
 * Handles each BackgroundMessage2 a screen sends: it builds a reply carrying the same sub-type and
 * memo number, reads, deletes or saves that memo in a fresh store view, then sends the reply and
 * the whole memo list as the sub-type calls for.
 */
package com.norraVik.manager.background;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.message.BackgroundMessage2;
import com.norraVik.misc.Logger;
import com.norraVik.zone.manager.ZoneManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background service's memos, kept as numbered records of a store of their own (FILE_NAME
 * in the user's misc folder, see ZoneManager): it answers the screens' BackgroundMessage2 and,
 * after a change, gives every screen the memos anew.
 */
public class MemoStore {
	public static final String FILE_NAME = "memos.json";

	public static void register(final CoService service) {
		service.registerPmHandler(BackgroundMessage2.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				BackgroundMessage2 in = BackgroundMessage2.fromBundle(msg.getData());
				ZoneManager memos = new ZoneManager(service, FILE_NAME);
				int sub = in.getSubType();
				BackgroundMessage2 out = BackgroundMessage2.create(1);
				out.setSubType(sub);
				// A request without data gets number -1.
				out.setInt(0, in.hasData() ? in.getInt(0) : -1);
				try {
					if (sub == BackgroundMessage2.SUB_DATA) {
						JSONObject memo = memos.getDraft(out.getInt(0));
						out.setText(memo == null ? "" : memo.toString());
					} else if (sub == BackgroundMessage2.SUB_DELETED) {
						memos.removeDraft(out.getInt(0));
					} else if (sub == BackgroundMessage2.SUB_SAVE) {
						// The saved memo is stamped with the current time; the store's number for
						// it replaces the one echoed.
						JSONObject memo = new JSONObject(in.getText()).put("time", System.currentTimeMillis());
						out.setInt(0, memos.keepDraft(memo));
						out.setText(memo.toString());
					}
				} catch (JSONException e) {
					Logger.error("MemoStore, not a memo: " + e);
					// Text that is not JSON sends nothing, neither reply nor list.
					return;
				}
				// A list request gets only the list, a read only its reply; delete and save get
				// both.
				if (sub != BackgroundMessage2.SUB_LIST) {
					service.sendObject(out);
				}
				if (sub != BackgroundMessage2.SUB_DATA) {
					BackgroundMessage2 list = BackgroundMessage2.create(0);
					list.setSubType(BackgroundMessage2.SUB_LIST);
					service.sendObject(list.setText(memos.getDrafts().toString()));
				}
			}
		});
	}
}
