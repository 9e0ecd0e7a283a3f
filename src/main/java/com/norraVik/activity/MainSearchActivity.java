package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MainSearchView;

/**
 * 搜索查找页的模块
 */
public class MainSearchActivity extends BaseActivity {

	private MainSearchView searchView;

	public void onCreate(Bundle savedInstanceState) {
		setPageName(MainSearchActivity.class);
		// Swipe back stays off while the page is open; onClosePage turns it back on before
		// finishing.
		setSwipeEnabled(false);
		super.onCreate(savedInstanceState);
		searchView = MainSearchView.create(this);

		bindView(searchView);
	}


	@Override
	public void onClosePage() {
		// Undo the swipe setting from onCreate before the page finishes.
		setSwipeEnabled(true);
		finishPage();
	}

	@Override
	protected void onPrepare() {}


    @Override
    protected boolean isSwipeBackEnabled(){
        return true;
    }

}
