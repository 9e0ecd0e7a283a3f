/*
 * Hosts ZoneAtSelectView and tells it which context opened the selection. onStart reads
 * FEED_AT_TYPE on each start. For the feed list and feed detail types it also passes the hashkey
 * and index that locate the feed; other types set only the type. Leaving, by key or by
 * onBackActivity, turns release on and finishes with a fade instead of calling
 * switchToLastActivity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneAtSelectView;

public class ZoneAtSelectActivity extends BaseActivity {
	private ZoneAtSelectView mZoneAtSelectView = null;
	
	/**
	 * Values of the FEED_AT_TYPE extra; processIntent reads extra data only for 1 and 2.
	 */
	public final static int FEED_AT_TYPE_LIST = 1;
	public final static int FEED_AT_TYPE_FEED_DETAIL = 2;
	public final static int FEED_AT_TYPE_SEND_FEED = 3;	
	public final static int FEED_AT_TYPE_SEND_DRAFT = 4;	
	public final static int FEED_AT_TYPE_FOR_RESULT = 5;
	public final static String FEED_AT_TYPE = "at_type_list";
	//用于feed列表
	public static final String ZONE_FEED_LIST_HASHKEY = "feed_list_hashkey";	
	public static final String ZONE_FG_INDEX = "index";
	//用于feed详情
	public static final String ZONE_FEED_DETAIL_TEMP_INDEX = "feed_detail_temp_index";
	public static final String ZONE_FEED_HASHKEY = "feed_hashkey";
	
	
	private int mAtType = 0;
	//用于feed列表
	private String mFeedListHashkey = "";		
	/**
	 * -1 means no index was given, and is also the intent default.
	 */
	private int mZoneFgIndex = -1;	
	
	//用于feed详情
	private String mFeedHashkey = "";		
	/**
	 * Defaults to 0 when the extra is absent, unlike mZoneFgIndex's -1.
	 */
	private int mFeedTmpIndex = 0;	
	
	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneAtSelectActivity.class);
		super.onCreate(bundle);
		setReleaseOnSwitchOut(true);
		mZoneAtSelectView = ZoneAtSelectView.newZoneAtSelectView(this);
		setContentView(mZoneAtSelectView);
		
	}

	@Override
	public void onStart()
	{
		processIntent();
		super.onStart();
	}
	
	@Override
	protected boolean onBackKeyDown()
	{
		onBackActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
		
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		finishFadeOut();
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	} 
	
	private void processIntent()
	{
		// A missing type gives 0, which matches no constant and falls to default, so the view
		// receives 0 and no feed data.
		mAtType = getIntent().getIntExtra(FEED_AT_TYPE, 0);
		mZoneAtSelectView.setAtType(mAtType);	
		switch(mAtType){
		case FEED_AT_TYPE_LIST:
			// In the list case only the list fields change and the detail fields keep their
			// defaults; a missing hashkey extra replaces "" with null.
			mFeedListHashkey = getIntent().getStringExtra(ZONE_FEED_LIST_HASHKEY);
			mZoneFgIndex = getIntent().getIntExtra(ZONE_FG_INDEX, -1);
			
			mZoneAtSelectView.setFeedListHashkey(mFeedListHashkey);
			mZoneAtSelectView.setZoneFgIndex(mZoneFgIndex);
			break;
		case FEED_AT_TYPE_FEED_DETAIL:
			mFeedHashkey = getIntent().getStringExtra(ZONE_FEED_HASHKEY);
			mFeedTmpIndex = getIntent().getIntExtra(ZONE_FEED_DETAIL_TEMP_INDEX, 0);
			
			mZoneAtSelectView.setFeedHashkey(mFeedHashkey);
			mZoneAtSelectView.setFeedTmpIndex(mFeedTmpIndex);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onBasePause(){}
	
	@Override
	protected void onBaseStop(){}
}
