/*
 * Shows a single feed in ZoneFeedDetailView, loaded from local data or from the network depending
 * on the DATA_FROM_LOCAL extra. parseIntent runs before setContentView, so the view knows its data
 * source and origin before it is displayed. The back key is first offered to the view. Only if the
 * view returns false does onBackActivity turn release off and finish with a fade.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norraVik.view.ZoneFeedDetailView;

public class ZoneFeedDetailActivity extends BaseActivity implements View.OnFocusChangeListener{
	

	
	ZoneFeedDetailView mZoneFeedDetailView = null;
	
	/**
	 * Values of IS_FROM_WHERE; 0 is also the value used when the extra is absent.
	 */
	public final static int IS_FROM_UNKNOWN = 0;
	public final static int IS_FROM_NOTIFICATION = 1;
	
	public final static String IS_FROM_WHERE = "is_from_where";//0为未知,1为动态消息
	public static String DATA_FROM_LOCAL = "data_from_local";
	public static String REAL_FEED_HASHKEY = "real_feed_hashkey";
	public static String FEED_LIST_HASHKEY = "feed_list_hashkey";
	public static String IS_TRAN = "is_tran";//区分对待原始feed和转发feed
	public static String FEED_IN_LIST_HASHEKY = "feed_in_list_hashkey";//原始feed的hashkey.当区分不同的时候需要它.
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ZoneFeedDetailActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);
		
		mZoneFeedDetailView = ZoneFeedDetailView.newZoneFeedsNewsView(this);
		parseIntent();
		setContentView(mZoneFeedDetailView);
	}
	
	private void parseIntent(){
		Intent intent = getIntent();		
		String realFeedHashkey = intent.getStringExtra(REAL_FEED_HASHKEY);
		boolean bDataFromLocal = intent.getBooleanExtra(DATA_FROM_LOCAL, false);		
		// Local mode needs the list hashkey, the in-list hashkey and the forward flag, while
		// network mode needs only the real feed hashkey.
		if(bDataFromLocal){
			String listHashKey = intent.getStringExtra(FEED_LIST_HASHKEY);			
			//当是从主界面打开时,这个hashKey是原feed.
			 //当是从resend或draft再编辑时,这个hashKey是feed
			String finalKey = intent.getStringExtra(FEED_IN_LIST_HASHEKY);
			// Defaults to false, which treats the feed as an original when the extra is missing.
			boolean isTran = intent.getBooleanExtra(IS_TRAN, false);
			mZoneFeedDetailView.setDataFromLocal(realFeedHashkey, listHashKey, finalKey,isTran);
		}else{
			mZoneFeedDetailView.setDataFromNet(realFeedHashkey);
		}
		
		// The origin is set in both modes, after the data source.
		int from = intent.getIntExtra(IS_FROM_WHERE, IS_FROM_UNKNOWN);
		mZoneFeedDetailView.setIsFromWhere(from);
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
		// When the view returns true, nothing more happens here; false leads to onBackActivity.
		if(!mZoneFeedDetailView.onBackKeyDown()){
			onBackActivity();
		}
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
		setReleaseOnSwitchOut(false);
		finishFadeOut();
		
		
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
