package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.MergeMsgDetailView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MergeMsgDetailActivity extends SwipeBackActivity {
	MergeMsgDetailView mergeDetailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(MergeMsgDetailActivity.class);
		super.onCreate(null);
		setSwipeEnabled(false);

		mergeDetailView = MergeMsgDetailView.create(this);
		bindView(mergeDetailView);

		// A missing extra comes back as null and is passed to the view as is; with no intent, none
		// of the setters run.
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			String abstractStr = intent.getStringExtra("abstractMsg");
			String url = intent.getStringExtra("contentUrl");
			mergeDetailView.setTitle(title);
			mergeDetailView.setAbstract(abstractStr);
			mergeDetailView.setContentUrl(url);
		}
	}

	@Override
	protected boolean onBackKeyPressed() {
		onNavigateBack();
		return true;
	}

	@Override
	public void onNavigateBack() {
		// The back key and title back both route here, so the chat manager cache is cleared on
		// each of these exits.
		this.getAppCore().getChatManager().clearCache();
		setSwipeEnabled(false);
		exitPage();
	}

	@Override 
	protected void onTitleBack() {
		onNavigateBack();
	}

	@Override
	protected void onPrepare() {}

	@Override
	protected void onCleanup() {}

}
