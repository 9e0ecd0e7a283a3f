/*
 * Hosts the feed-composing screen. It builds a ZoneSendFeedView, fills it from launch extras and
 * then installs it as the base view. The extras choose between resending a saved draft and
 * starting a new post with preset text and pictures, and both paths reset the media chooser held
 * by the main app. Back presses go to the view, while the back-key path sets the back flag and
 * finishes with a cancelled result.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.DebugLog;
import com.norraVik.view.ZoneSendFeedView;

import java.util.ArrayList;

public class ZoneSendFeedActivity extends BaseActivity implements View.OnFocusChangeListener{

	ZoneSendFeedView sendFeedView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setActivityClass(ZoneSendFeedActivity.class);
		super.onCreate(savedInstanceState);
		this.setBackFlag(false);
		DebugLog.log((Object) "ZoneSendFeedActivity onCreate");
		// The view has to exist before initFromIntent, which only configures it; it is attached
		// afterwards so it shows up already filled.
		sendFeedView = ZoneSendFeedView.create(this);
		initFromIntent();
		this.setBaseView(sendFeedView);
	}
	
	private void initFromIntent(){
		Intent setIntent = getIntent();
		// A missing extra counts as true, so an intent without it leaves the view unconfigured.
		boolean isBackToActivity = setIntent.getBooleanExtra("is_back_to_activity", true);
		if(isBackToActivity){
			return ;
		}
		
		boolean resend = setIntent.getBooleanExtra("send_feed_is_resend", false);
		sendFeedView.setResend(resend);
		if(resend){
			int draftListType = setIntent.getIntExtra("draft_list_type", 0);
			// Example: if send_feed_is_resend is true and the draft extras are absent, the view
			// gets draft id -1 and list type 0.
			int dranftId = setIntent.getIntExtra("draft_id", -1);
			String zoneHashKey = setIntent.getStringExtra("send_zone_hash_key");
			
			sendFeedView.setDraftListType(draftListType);
			sendFeedView.setDraftId(dranftId);
			sendFeedView.setZoneHashKey(zoneHashKey);
			
			getMainApp().getChooseMediaHelper().reset();
		}else{
			String feedListHashKey = setIntent.getStringExtra("feed_list_hashkey");
			ArrayList<String> picList = setIntent.getStringArrayListExtra("zone_pic_list");
			String text = setIntent.getStringExtra("zone_text_content");
			
			sendFeedView.setFeedListHashKey(feedListHashKey);
			sendFeedView.setTextContent(text);
			sendFeedView.setPicList(picList);

			
			// Album type is set to 0 before the reset here; the resend branch resets without
			// touching it.
			getMainApp().getChooseMediaHelper().setAlbumType(0); 
			getMainApp().getChooseMediaHelper().reset();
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
	protected void onInitViews() {
		
	}

	@Override
	protected void onRegisterListeners() {
		
	}

	@Override
	protected void onLoadData() {
		
	}

	@Override
	protected boolean onBackPressedHandled() {
		// Returning true tells the base class the press is consumed, so whether the screen closes
		// is up to the view.
		sendFeedView.handleBack();
		return true;
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackKeyPressed() {
		this.setBackFlag(true);
		this.finishWithResult(RESULT_CANCELED);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

}
