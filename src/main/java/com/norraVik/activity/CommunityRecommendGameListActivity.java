/*
 * Hosts the recommended-game list view for the community section on a plain BaseActivity page,
 * with default back handling and no background message handlers.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CommunityRecommendGameListView;

/**
 * 游戏圈推荐的游戏列表activity
 * */
public class CommunityRecommendGameListActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CommunityRecommendGameListActivity.class);
		super.onCreate(savedInstanceState);
		CommunityRecommendGameListView communityRecomendGameListView = CommunityRecommendGameListView.create(this);
		this.setContentView(communityRecomendGameListView);
	}
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}
}
