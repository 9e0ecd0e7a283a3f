package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NorGroupListActivity extends SwipeBackActivity {
	private NorGroupListView groupListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setPageName(NorGroupListActivity.class);
        super.onCreate(savedInstanceState);

        groupListView = NorGroupListView.create(this);
        bindView(groupListView);

        setSwipeEnabled(false);

    }

    @Override
    protected boolean onBackKeyPressed() {
    	// Swipe is turned back on before finishing with result code 2; returning true consumes the
    	// back key.
    	setSwipeEnabled(true);
    	selectGroupTab();
    	return true;
    }

    
    public void selectGroupTab() {
        finishWithCode(2);
    }

    @Override
    protected void onPrepare() {}
}
