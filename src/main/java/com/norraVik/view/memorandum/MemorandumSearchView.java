/*
 * Searches the memos. Each time the screen shows, it asks the background memo store for the whole
 * list, which MemoBaseView stores in the memo list; each search then shows the memo list's matches
 * for the typed text.
 */
package com.norraVik.view.memorandum;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.BackgroundMessage2;
import com.zallarix.implayer.R;

/** The memos whose text holds what is typed; a row opens one. */
public class MemorandumSearchView extends MemoBaseView {
	public static MemorandumSearchView newMemorandumSearchView(BaseActivity act) {
		MemorandumSearchView view = new MemorandumSearchView();
		view.setActivity(act);
		return view;
	}

	private MemorandumSearchView() {
		super(R.layout.contacts_list, R.string.memo_search);
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		showSearchBar(R.string.memo_search_hint);
	}

	@Override
	public void onShow() {
		// This class leaves onMemoMessage empty, so the list reply alone sets no rows; only a
		// search does.
		send(BackgroundMessage2.SUB_LIST, -1, null);
	}

	@Override
	protected void onSearch(String text) {
		// An empty search only toasts, and the rows shown before stay.
		if (text.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.memo_search_empty));
		} else {
			showMemos(m_memos.getMemos(text), R.string.memo_search_none);
		}
	}
}
