/*
 * Shows a merged-message detail page whose title, abstract and content URL come from the launching
 * Intent's extras and are pushed into a MergeMsgDetailView. The back key and the title back both
 * lead to onBackActivity, which clears the chat manager's cache before switchToLastActivity runs
 * with 0.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.MergeMsgDetailView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MergeMsgDetailActivity extends SwipeBackActivity {
	MergeMsgDetailView mergeDetailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(MergeMsgDetailActivity.class);
		// Passes null rather than savedInstanceState, so the base class is never handed any saved
		// state.
		super.onCreate(null);
		setSwipeBackEnabled(false);

		mergeDetailView = MergeMsgDetailView.create(this);
		setContentView(mergeDetailView);

		Intent intent = getIntent();
		if (intent != null) {
			// An absent extra yields null, which is passed to the view unchanged.
			String title = intent.getStringExtra("title");
			String abstractStr = intent.getStringExtra("abstractMsg");
			String url = intent.getStringExtra("contentUrl");
			mergeDetailView.setTitle(title);
			mergeDetailView.setAbstract(abstractStr);
			mergeDetailView.setContentUrl(url);
		}
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		this.getMainApp().getChatManager().clearCache();
		setSwipeBackEnabled(false);
		switchToLastActivity(0);
	}

	protected void onTitleBack() {
		onBackActivity();
	}

	@Override
	protected void registerBackGroundMsgHandlers() {}

	@Override
	protected void onBaseStop() {}

}
