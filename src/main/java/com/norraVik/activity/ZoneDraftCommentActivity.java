/*
 * Shows ZoneDraftCommentView for one saved draft, identified by a list type and a draft ID from
 * the intent. The intent is parsed after the view is created but before setContentView, so the
 * view has its draft before it is displayed. The back key is handed to the view. onBackActivity
 * returns to the previous activity and keeps the release flag off, as onCreate set it.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norraVik.view.ZoneDraftCommentView;

public class ZoneDraftCommentActivity extends BaseActivity implements View.OnFocusChangeListener{
	

	
	ZoneDraftCommentView mZoneDraftCommentView = null;
	
	public final static String DraftId = "draft_id";
	public final static String DraftListType = "draft_list_type";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ZoneDraftCommentActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);
		mZoneDraftCommentView = ZoneDraftCommentView.newZoneDraftCommentView(this);
		parseIntent();
		setContentView(mZoneDraftCommentView);
	}
	
	private void parseIntent(){
		Intent intent = getIntent();		
		// Missing extras give list type 0 and ID -1, and both are passed to the view as they are,
		// with no check here.
		int listType = intent.getIntExtra(DraftListType, 0);
		int id = intent.getIntExtra(DraftId, -1);
		mZoneDraftCommentView.setDraftListType(listType);
		mZoneDraftCommentView.setDraftId(id);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected boolean onBackKeyDown()
	{
		mZoneDraftCommentView.onBackKeyDown();
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	} 
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("ele1", "onWindowFocusChanged:"+hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
	
	@Override
	public void onBackActivity()
	{
		// Keeps the flag false, as in onCreate, before switching back with argument 0.
		setReleaseOnSwitchOut(false);
		switchToLastActivity(0);
		
		
	}
	
	@Override
	protected void onBasePause(){}
		
	@Override
	protected void onBaseStop(){}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		Log.d("ele1", "feedNewsAct onFocusChange:"+arg1);
	}
}
