package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/** The games the community recommends (those the user does not play yet); a tap plays one, and it leaves the list. */
public class CommunityRecommendGameListView extends CommunityGamesView {
	public CommunityRecommendGameListView() {
		super(R.string.community_recommend_games, "recommend");
	}

	public static CommunityRecommendGameListView create(BaseActivity act) {
		CommunityRecommendGameListView view = new CommunityRecommendGameListView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setHint(getActivity().getString(R.string.community_recommend_hint));
		super.onViewCreated();
	}

	@Override
	protected void onRowClick(Row row) {
		request(com.norraVik.manager.CommunityManager.CMD, "op", "play", "game", row.data.optInt("id"), "on", true);
	}

	@Override
	protected void onAnswer(JSONObject body) {
		getActivity().showToast(getActivity().getString(R.string.community_playing_added));
		load();
	}
}
