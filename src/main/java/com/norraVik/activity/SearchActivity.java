/*
 * Runs a search screen whose mode comes from the SEARCH_TYPE extra, with SEARCH_TYPE_MAIN as the
 * default. For every other mode it also reads the target object's hash key from OBJECT_HASH_KEY.
 * Both values are passed to the SearchView. Leaving goes through switchOut, which looks up the
 * previous activity's class name and reopens that screen with the same hash key, falling back to
 * the main activity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.SearchView;

/**
 * 搜索
 */

public class SearchActivity extends BaseActivity {
	private SearchView m_searchView;
	/**
	 * Search modes carried in the SEARCH_TYPE extra and forwarded unchanged to the view.
	 */
	public static final int SEARCH_TYPE_MAIN = 1;
	public static final int SEARCH_TYPE_GROUPMEMBER = 2;
	public static final int SEARCH_TYPE_CHAT_MSG = 3;
	public static final int SEARCH_TYPE_BLACKLIST = 4;

	//搜索类型的key值
	public static final String SEARCH_TYPE = "searchType";
	//对象hashkey的key值
	public static final String OBJECT_HASH_KEY = "objHashKey";

	private String m_objHashKey = null;
	/**
	 * Holds -1 only until onCreate reads the Intent, which always yields a mode because of the
	 * default.
	 */
	private int m_searchType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SearchActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_searchType = intent.getIntExtra(SearchActivity.SEARCH_TYPE, SEARCH_TYPE_MAIN);
		// In main mode there is no target object, so m_objHashKey stays null and null is passed to
		// the view.
		if(m_searchType != SEARCH_TYPE_MAIN) {
			m_objHashKey = intent.getStringExtra(SearchActivity.OBJECT_HASH_KEY);
		}
		//设置视图
		m_searchView = SearchView.newSearchView(this);
		m_searchView.setSearchType(m_searchType);
		m_searchView.setObjHashkey(m_objHashKey);
		this.setContentView(m_searchView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		switchOut();
			return true;

	}

	/**
	 * Reports the menu key as handled without doing anything with it.
	 */
	@Override
	protected boolean OnMenuKeyDown(){
		return true;
	}

	/**
	 * 退出界面
	 */
	public void switchOut() {

		// Example: if the last activity was ChatSettingActivity, that screen is reopened with the
		// same m_objHashKey. A null or empty name, or any class not listed below, leads to the
		// main activity.
		String backClassName = this.getMainApp().getActivityController().getLastActivityName();
		if (backClassName == null || backClassName.equals("")) {
			ActivityNavigator.switchToMainActivity(this, 2);
			return;
		}

		if (backClassName.equals(NorGroupMemberActivity.class.getName())) {
			ActivityNavigator.switchToNorGroupMemberActivity(this, m_objHashKey, 2);
		} else if (backClassName.equals(AtActivity.class.getName())) {
			ActivityNavigator.switchToAtActivity(this, m_objHashKey);
		} else if (backClassName.equals(ChatSettingActivity.class.getName())) {
			ActivityNavigator.switchToChatSettingActivity(this, 2, m_objHashKey);
		} else if (backClassName.equals(FactionInfoActivity.class.getName())) {
			setReleaseOnSwitchOut(true);
			ActivityNavigator.switchToFactionInfoActivity(this, m_objHashKey, 2);
		} else if (backClassName.equals(BlacklistActivity.class.getName())) {
			ActivityNavigator.switchToBlacklistActivity(this, 2);
		}else {
			ActivityNavigator.switchToMainActivity(this, 2);
		}
	}


	@Override
	protected void onBasePause() {

	}

	@Override
	protected void onBaseStop() {

	}
}
