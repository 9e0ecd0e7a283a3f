package com.norraVik.view;

import android.widget.EditText;

import com.norraVik.activity.GetNameCardActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.zallarix.implayer.R;

/**
 * Picks the friend whose name card goes into the chat hashKey (a text message of the friend's
 * name and key); the search box narrows the friends, and back leaves the search first.
 */
public class GetNameCardView extends ContactBaseView {
	private String m_hashKey = null;
	private String m_text = "";

	public GetNameCardView() {
		super(R.layout.contacts_list, R.string.friends_card_title);
	}

	public static GetNameCardView newGetNameCardView(GetNameCardActivity act) {
		GetNameCardView view = new GetNameCardView();
		view.setActivity(act);
		return view;
	}

	public void setHashkey(String hashKey) {
		m_hashKey = hashKey;
	}

	@Override
	protected void onViewCreated() {
		showSearchBar(R.string.friends_search_hint);
		getActivity().getMainApp().getFriendManager().attach(getActivity(), new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					onSearch(m_text);
				}
			}
		});
		onSearch("");
	}

	@Override
	protected void onSearch(String text) {
		m_text = text;
		setRows(FriendSelectView.friendRows(getActivity().getMainApp().getFriendManager().getFriends(), text),
				R.string.friends_empty);
	}

	/** Whether the list shows a search's friends rather than all of them. */
	public boolean isSearchPage() {
		return m_text.length() > 0;
	}

	/** Back to all the friends (searchPage false), the search box emptied. */
	public void setCurrentMainView(boolean searchPage) {
		if (!searchPage) {
			((EditText) m_view.findViewById(R.id.contacts_search_text)).setText("");
			onSearch("");
		}
	}

	@Override
	protected void onRowClick(Row row) {
		sendNameCard(getActivity(), m_hashKey, row.text, row.data.optString("hashKey"));
		getActivity().showToast(getActivity().getString(R.string.friends_card_sent));
		getActivity().onBackActivity();
	}
}
