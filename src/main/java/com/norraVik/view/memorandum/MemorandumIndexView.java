package com.norraVik.view.memorandum;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.BackgroundMessage2;
import com.norraVik.objects.Memo;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/** The memos, last saved first: New writes one, the line above the list searches them, a row opens one. */
public class MemorandumIndexView extends MemoBaseView {
	public static MemorandumIndexView newMemorandumIndexView(BaseActivity act) {
		MemorandumIndexView view = new MemorandumIndexView();
		view.setActivity(act);
		return view;
	}

	private MemorandumIndexView() {
		super(R.layout.contacts_list, R.string.memo_title);
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		setAction(R.string.memo_new);
		setHint(getActivity().getString(R.string.memo_search));
		m_view.findViewById(R.id.contacts_hint).setOnClickListener(v -> ActivityNavigator.switchToMemorandumSearchActivity(getActivity()));
	}

	@Override
	protected void onAction() {
		m_memos.setCurrentMemo(new Memo(null));
		ActivityNavigator.switchToMemorandumDetailActivity(getActivity());
	}

	@Override
	public void onShow() {
		send(BackgroundMessage2.SUB_LIST, -1, null);
	}

	@Override
	protected void onMemoMessage(BackgroundMessage2 msg, JSONObject memo) {
		if (msg.getSubType() == BackgroundMessage2.SUB_LIST) {
			showMemos(m_memos.getMemos(null), R.string.memo_empty);
			m_list.setSelection(m_memos.getIndex());
		}
	}

	/** Keeps where the list was (its first row shown) for the next time. */
	public void saveIndex() {
		m_memos.setIndex(m_list.getFirstVisiblePosition());
	}
}
