/*
 * Builds the main screen from four page containers indexed by the PAGE_ constants, each paired by
 * index with a tab in TAB_IDS and a title in TITLE_IDS. onCreateView finds these views, fills the
 * recent and contacts pages and shows m_currentPage. onClick(page) changes that index and
 * reapplies visibility, making the community page on its first visit. The background service hears
 * whether the recent chats are showing only when that changes. The community page's observer is
 * registered with the community manager when the page is made and removed in onDestroy.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.MainActivity;
import com.norraVik.message.NotifyMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.AudioRoomHelper;

/**
 * The main screen after sign-in: a header, the tab pages and the tab bar. Page 0 is the recent
 * chats ("Rec"), 1 "me" (the user's own page), 2 the contacts. Each page is a container that its
 * own view fills; the tab bar switches between them and marks the current one. The background service is
 * told whether the recent chats are showing, and the more menu belongs to the recent chats.
 */
public class MainView extends BaseView {
	private static final int RES_ID = R.layout.main_view;

	/**
	 * Indexes into PAGE_IDS, TAB_IDS and TITLE_IDS, so the three arrays must keep this order.
	 */
	public static final int PAGE_REC = 0;
	public static final int PAGE_MY = 1;
	public static final int PAGE_CONTACTS = 2;
	public static final int PAGE_COMMUNITY = 3;

	/**
	 * Parallel arrays of equal length; onCreateView walks TAB_IDS with PAGE_IDS.length.
	 */
	private static final int[] PAGE_IDS = { R.id.main_page_rec, R.id.main_page_my, R.id.main_page_contacts, R.id.main_page_community };
	private static final int[] TAB_IDS = { R.id.main_tab_rec, R.id.main_tab_my, R.id.main_tab_contacts, R.id.main_tab_community };
	private static final int[] TITLE_IDS = { R.string.main_tab_rec, R.string.main_tab_my, R.string.main_tab_contacts, R.string.main_tab_community };

	/**
	 * Message type given to NotifyMessage.create in notifyBGweatherInRecentView.
	 */
	private static final int NOTIFY_RECENT_VIEW_SHOWING = 13;
	/**
	 * Item ids of the more menu; onMenuItemClick dispatches on these values, not on the order the
	 * items are added.
	 */
	private static final int MORE_MENU_SETTING = 1;
	private static final int MORE_MENU_GROUP_CHATS = 2;
	private static final int MORE_MENU_DISGROUP = 3;
	private static final int MORE_MENU_TMP_GROUP = 4;
	private static final int MORE_MENU_ROLE_GROUP = 5;
	private static final int MORE_MENU_TEAM = 6;
	private static final int MORE_MENU_MULTI_TALK = 7;

	/**
	 * Can be changed by onClick before the view exists; onCreateView then shows whatever page it
	 * holds.
	 */
	private int m_currentPage = PAGE_REC;
	private final View[] m_pages = new View[PAGE_IDS.length];
	private final View[] m_tabs = new View[TAB_IDS.length];
	private TextView m_title = null;
	private View m_moreButton = null;
	private View m_contactsRedPoint = null;
	/**
	 * Remembers the red point's state while m_contactsRedPoint is still null, so onCreateView can
	 * apply it later.
	 */
	private boolean m_contactsRedPointShown = false;
	/**
	 * Built on the first showMoreMenu and reused after that.
	 */
	private PopupMenu m_moreMenu = null;
	private FriendListView m_contacts = null;
	/** The community page (page 3): its game's page, made when first shown. */
	private CommunityContentView m_community = null;
	/**
	 * Passes the community manager's game to the community page; it ignores updates for other keys
	 * and those arriving before the page exists.
	 */
	private final java.util.Observer m_communityGame = new java.util.Observer() {
		@Override
		public void update(java.util.Observable o, Object key) {
			// The key arrives as an Object, so KEY_GAME is boxed to compare by value; a null key
			// never matches.
			if (m_community != null && Integer.valueOf(com.norraVik.manager.CommunityManager.KEY_GAME).equals(key)) {
				m_community.setCommunityGame(getActivity().getMainApp().getCommunityManager().getCommunityGame());
			}
		}
	};

	public MainView() {
		setResID(RES_ID);
	}

	public static MainView newMainView(MainActivity act) {
		MainView view = new MainView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first, because every lookup below reads m_view.
		super.onCreateView(inflater, container, savedInstanceState);
		m_title = (TextView) m_view.findViewById(R.id.main_head_title);
		m_moreButton = m_view.findViewById(R.id.main_head_more);
		m_moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
		m_contactsRedPoint = m_view.findViewById(R.id.main_tab_contacts_red_point);
		// Each page and its tab share index i.
		for (int i = 0; i < PAGE_IDS.length; i++) {
			m_pages[i] = m_view.findViewById(PAGE_IDS[i]);
			m_tabs[i] = m_view.findViewById(TAB_IDS[i]);
			// A final copy per iteration, so each tab's listener keeps its own page number.
			final int page = i;
			m_tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainView.this.onClick(page);
				}
			});
		}
		bindMyPageEntries();
		ViewGroup recentPage = (ViewGroup) m_pages[PAGE_REC];
		// The recent chats view is only added to its container and is not kept in a field.
		recentPage.addView(new RecentChatView(getActivity()).onCreateView(inflater, recentPage, savedInstanceState));
		m_view.findViewById(R.id.main_contacts_factions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToFactionListActivity(getActivity());
			}
		});
		m_view.findViewById(R.id.main_contacts_webdisk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToWebFileListActivity(getActivity(), null);
			}
		});
		// The friends and groups the whole program reads are kept up to date from here on.
		getActivity().getMainApp().getFriendManager().attach(getActivity(), null);
		// The contacts page is the friend list.
		ViewGroup contactsPage = (ViewGroup) m_pages[PAGE_CONTACTS];
		// Kept in a field, because onShow forwards to it.
		m_contacts = FriendListView.newFriendListView(getActivity());
		contactsPage.addView(m_contacts.onCreateView(inflater, contactsPage, savedInstanceState));
		m_contacts.hideHead();
		// Applies a red point state set before the view existed.
		showRedPointOnContactsTabForRecommendFriends(m_contactsRedPointShown);
		// Shows m_currentPage, which may already differ from PAGE_REC if onClick ran earlier.
		showCurrentPage();
		return m_view;
	}

	/** The entries of the "me" page to the user's own screens, and the contacts page's public accounts and system messages. */
	private void bindMyPageEntries() {
		// One listener serves all entries and dispatches by view id; an id with no branch does
		// nothing.
		View.OnClickListener entries = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.main_my_info) {
					ActivityNavigator.switchToMyInfoActivity(getActivity(), 0, false);
				} else if (id == R.id.main_my_account) {
					ActivityNavigator.switchToAccountCenterActivity(getActivity());
				} else if (id == R.id.main_my_roles) {
					ActivityNavigator.switchToMyRoleActivity(getActivity(), null);
				} else if (id == R.id.main_my_about) {
					ActivityNavigator.switchToAboutActivity(getActivity());
				} else if (id == R.id.main_my_albums) {
					ActivityNavigator.switchToAlbumListActivity(getActivity());
				} else if (id == R.id.main_my_songs) {
					ActivityNavigator.switchToSwVoiceMyWorksActivity(getActivity());
				} else if (id == R.id.main_my_reality_show) {
					ActivityNavigator.switchToRealityShowActivity(getActivity());
				} else if (id == R.id.main_my_zone) {
					ActivityNavigator.switchToZoneFeedNewsActivity(getActivity());
				} else if (id == R.id.main_my_memos) {
					ActivityNavigator.switchToMemorandumIndexActivity(getActivity());
				} else if (id == R.id.main_my_reminds) {
					ActivityNavigator.switchToRemindMainActivity(getActivity());
				} else if (id == R.id.main_contacts_public_accounts) {
					ActivityNavigator.switchToFollowedPubAccountListActivity(getActivity());
				} else if (id == R.id.main_contacts_system_messages) {
					ActivityNavigator.switchToSystemMessageActivity(getActivity());
				}
			}
		};
		// Each id here must be in the layout, because findViewById's result is used without a
		// check.
		for (int id : new int[] { R.id.main_my_info, R.id.main_my_account, R.id.main_my_roles, R.id.main_my_about, R.id.main_my_albums,
				R.id.main_my_songs, R.id.main_my_zone, R.id.main_my_memos, R.id.main_my_reminds, R.id.main_contacts_public_accounts,
				R.id.main_contacts_system_messages, R.id.main_my_reality_show }) {
			m_view.findViewById(id).setOnClickListener(entries);
		}
	}

	/** Switches to the given tab page; other numbers are ignored. */
	public void onClick(int page) {
		// Out of range, for example -1 or 4, is logged and ignored with no state changed.
		if (page < 0 || page >= PAGE_IDS.length) {
			Logger.warn("MainView: no page " + page);
			return;
		}
		// The old state is taken before the change, so the service hears only real switches: 0 to
		// 2 sends false, and 1 to 2 sends nothing.
		boolean wasShowingRec = isShowingRec();
		m_currentPage = page;
		// Before the view exists only the index changes.
		if (m_view != null) {
			showCurrentPage();
			// The community page is made once, on its first visit.
			if (page == PAGE_COMMUNITY && m_community == null) {
				showCommunity();
			}
		}
		if (wasShowingRec != isShowingRec()) {
			notifyBGweatherInRecentView(isShowingRec());
		}
	}

	/**
	 * Besides visibility and tab selection, it sets the title, shows the more button only on the
	 * recent page and dismisses an open more menu on leaving it.
	 */
	private void showCurrentPage() {
		for (int i = 0; i < m_pages.length; i++) {
			boolean current = (i == m_currentPage);
			m_pages[i].setVisibility(current ? View.VISIBLE : View.GONE);
			m_tabs[i].setSelected(current);
		}
		m_title.setText(TITLE_IDS[m_currentPage]);
		m_moreButton.setVisibility(m_currentPage == PAGE_REC ? View.VISIBLE : View.GONE);
		// The more menu belongs to the recent chats, so it is closed whenever another page shows.
		if (m_currentPage != PAGE_REC && m_moreMenu != null) {
			m_moreMenu.dismiss();
		}
	}

	public int getCurrentPage() {
		return m_currentPage;
	}

	public boolean isShowingRec() {
		return m_currentPage == PAGE_REC;
	}

	/** Tells the background service whether the recent chats are in sight. */
	public void notifyBGweatherInRecentView(boolean visible) {
		// The flag travels in the message itself through setWeatherVisible.
		NotifyMessage notifyMsg = NotifyMessage.create(NOTIFY_RECENT_VIEW_SHOWING);
		notifyMsg.setWeatherVisible(visible);
		getActivity().sendMessageToBackGroundProcess(notifyMsg);
	}

	/** The more menu of the recent chats, under the header's more button. */
	public void showMoreMenu() {
		// Before the view exists m_moreButton is null, and the popup needs it as an anchor.
		if (m_view == null) {
			return;
		}
		if (m_moreMenu == null) {
			m_moreMenu = new PopupMenu(getActivity(), m_moreButton);
			m_moreMenu.getMenu().add(0, MORE_MENU_DISGROUP, 0, R.string.main_more_disgroup);
			m_moreMenu.getMenu().add(0, MORE_MENU_TMP_GROUP, 0, R.string.main_more_tmp_group);
			m_moreMenu.getMenu().add(0, MORE_MENU_ROLE_GROUP, 0, R.string.main_more_role_group);
			m_moreMenu.getMenu().add(0, MORE_MENU_TEAM, 0, R.string.main_more_team);
			m_moreMenu.getMenu().add(0, MORE_MENU_SETTING, 0, R.string.main_more_setting);
			m_moreMenu.getMenu().add(0, MORE_MENU_GROUP_CHATS, 0, R.string.chat_group_list_title);
			m_moreMenu.getMenu().add(0, MORE_MENU_MULTI_TALK, 0, R.string.audio_room_multi_talk);
			m_moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Returning true marks an item as handled; an unknown id falls through to
					// false.
					if (item.getItemId() == MORE_MENU_SETTING) {
						ActivityNavigator.switchToSettingActivity(getActivity(), 0);
						return true;
					} else if (item.getItemId() == MORE_MENU_GROUP_CHATS) {
						ActivityNavigator.switchToMultiplayerChatListActivity(getActivity());
						return true;
					} else if (item.getItemId() == MORE_MENU_DISGROUP) {
						ActivityNavigator.switchToDisGroupCreateActivity(getActivity());
						return true;
					} else if (item.getItemId() == MORE_MENU_TMP_GROUP) {
						ActivityNavigator.switchToCreateTmpGroupActivity(getActivity());
						return true;
					} else if (item.getItemId() == MORE_MENU_ROLE_GROUP) {
						ActivityNavigator.switchToCreateTmpGroupForRoleActivity(getActivity());
						return true;
					} else if (item.getItemId() == MORE_MENU_TEAM) {
						ActivityNavigator.switchToCreateTeamActivity(getActivity(), null);
						return true;
					} else if (item.getItemId() == MORE_MENU_MULTI_TALK) {
						// The room key is AudioRoomHelper.TYPE_MULTI followed by "_0".
						ActivityNavigator.switchToAudioRoomActivity(getActivity(), AudioRoomHelper.TYPE_MULTI + "_0");
						return true;
					}
					return false;
				}
			});
		}
		m_moreMenu.show();
	}

	/** The red point on the contacts tab, shown while there are recommended friends. */
	public void showRedPointOnContactsTabForRecommendFriends(boolean isShow) {
		// Stored even without a view, so onCreateView can show it later.
		m_contactsRedPointShown = isShow;
		if (m_contactsRedPoint != null) {
			m_contactsRedPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/** Makes the community page, which asks the community's game of the server. */
	private void showCommunity() {
		ViewGroup page = (ViewGroup) m_pages[PAGE_COMMUNITY];
		// The cast needs the activity to be a MainActivity, as newMainView requires.
		m_community = CommunityContentView.newInstance((MainActivity) getActivity());
		page.addView(m_community.onCreateView(LayoutInflater.from(getActivity()), page, null));
		com.norraVik.manager.CommunityManager community = getActivity().getMainApp().getCommunityManager();
		community.attach(getActivity());
		// The observer is added before the request, so a reply reported through the observer
		// reaches m_communityGame.
		community.addObserver(m_communityGame);
		community.requestCommunityGame();
	}

	public boolean isCommunityPageShowing() {
		return m_currentPage == PAGE_COMMUNITY;
	}

	/** The header folds away while the community page scrolls up, and comes back as it scrolls down. */
	public void collapseMainHead() {
		// Needs m_view, so only after onCreateView.
		m_view.findViewById(R.id.main_view_head).setVisibility(View.GONE);
	}

	public void expandMainHead() {
		m_view.findViewById(R.id.main_view_head).setVisibility(View.VISIBLE);
	}

	public View getBottomBar() {
		return m_view.findViewById(R.id.main_tab_bar);
	}

	@Override
	public void onShow() {
		// m_contacts exists only after onCreateView, so onShow must come after it.
		m_contacts.onShow();
		if (m_community != null) {
			m_community.onShow();
		}
	}

	@Override
	public void onPause() {
		if (m_community != null) {
			m_community.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// Closes a popup that is still showing, so it does not outlive the screen.
		if (m_moreMenu != null) {
			m_moreMenu.dismiss();
		}
		// The observer was added only when the community page was made, so it is removed only
		// then.
		if (m_community != null) {
			getActivity().getMainApp().getCommunityManager().deleteObserver(m_communityGame);
			m_community.onDestroy();
		}
	}
}
