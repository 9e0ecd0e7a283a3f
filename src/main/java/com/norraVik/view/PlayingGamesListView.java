package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import org.json.JSONArray;

/**
 * The games being played: those of the ids given (someone's), else the user's own; a tap opens
 * the game's community page. On the user's own list the header's action recommends more.
 */
public class PlayingGamesListView extends CommunityGamesView {
	private int[] m_ids = null;
	private int m_fromWhere = -1;

	public PlayingGamesListView() {
		super(R.string.community_playing_games, "playing");
	}

	public static PlayingGamesListView newInstance(BaseActivity act) {
		PlayingGamesListView view = new PlayingGamesListView();
		view.setActivity(act);
		return view;
	}

	public void setGameIds(int[] ids) {
		m_ids = ids;
	}

	/** Where the list was opened from (-1 unknown). */
	public void setFromWhere(int fromWhere) {
		m_fromWhere = fromWhere;
	}

	@Override
	protected void onViewCreated() {
		if (m_ids == null || m_ids.length == 0) {
			setAction(R.string.community_recommend_games);
			load();
		} else {
			JSONArray ids = new JSONArray();
			for (int id : m_ids) {
				ids.put(id);
			}
			load("ids", ids);
		}
	}

	@Override
	protected void onAction() {
		ActivityNavigator.openCommunityRecommendGames(getActivity());
	}

	@Override
	public void onShow() {
		if (m_view != null && (m_ids == null || m_ids.length == 0)) {
			load();
		}
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.openCommunityWeb(getActivity(), game(row).getUrl());
	}
}
