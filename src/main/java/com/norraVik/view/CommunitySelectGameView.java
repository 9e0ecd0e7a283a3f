package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** Choose the game of a post: all the community's games; the one tapped is the post's. */
public class CommunitySelectGameView extends CommunityGamesView {
	public CommunitySelectGameView() {
		super(R.string.community_select_game, "games");
	}

	public static CommunitySelectGameView create(BaseActivity act) {
		CommunitySelectGameView view = new CommunitySelectGameView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onRowClick(Row row) {
		community().setPostGame(game(row));
		getActivity().onBackActivity();
	}
}
