/*
 * Hosts a ZoneSendFeedView and configures it from intent extras. Unless the activity is only being
 * returned to, it marks the view as draft or not and then passes either the draft list type and id
 * or a feed-list hash key. The back key is handed to the view, while onBackActivity sets release
 * and switches back with 0.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norraVik.view.ZoneSendFeedView;

public class ZoneSendFeedActivity extends BaseActivity implements View.OnFocusChangeListener {
	ZoneSendFeedView mZoneSendFeedView = null;
	public static final String IsBackToActivity = "is_back_to_activity";
	public static final String IsSendDraft = "send_feed_is_resend";
	public static final String DraftListType = "draft_list_type";
	public static final String DraftId = "draft_id";
	public static final String FeedListHasheky = "feed_list_hashkey";

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneSendFeedActivity.class);
		super.onCreate(bundle);

		setReleaseOnSwitchOut(false);
		mZoneSendFeedView = ZoneSendFeedView.newZoneFeedsNewsView(this);
		// This runs after the view exists, because parseIntent calls the view's setters; moving it
		// above the factory call would dereference a null field.
		parseIntent();
		setContentView(mZoneSendFeedView);
	}

	private void parseIntent() {
		Intent intent = getIntent();
		// Defaults to true, so an intent without this extra leaves the view unconfigured.
		boolean isBackToActivity = true;
		isBackToActivity = intent.getBooleanExtra(IsBackToActivity, isBackToActivity);
		if (isBackToActivity != true) {
			boolean isDraft = false;
			isDraft = intent.getBooleanExtra(IsSendDraft, isDraft);
			mZoneSendFeedView.setIsDraft(isDraft);

			if (isDraft == true) {
				int draftListType = 0;
				draftListType = intent.getIntExtra(DraftListType, draftListType);
				// The values -1 and 0 are the fallbacks when the draft extras are missing.
				int draftId = -1;
				draftId = intent.getIntExtra(DraftId, draftId);
				mZoneSendFeedView.setDraftListType(draftListType);
				mZoneSendFeedView.setDraftId(draftId);
			} else {
				// This may be null when the extra is absent; it is logged and passed through
				// unchanged.
				String feedListHashkey = intent.getStringExtra(FeedListHasheky);
				Log.d("zone_feed", "feedListHashkey:" + feedListHashkey);
				mZoneSendFeedView.setFeedListHashkey(feedListHashkey);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected boolean onBackKeyDown() {
		// The key is always consumed here, and the view decides what back does, not this activity.
		mZoneSendFeedView.onBackKeyDown();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean isFocused) {
		super.onWindowFocusChanged(isFocused);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected void onBasePause() {

	}

	@Override
	protected void onBaseStop() {

	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(0);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}
