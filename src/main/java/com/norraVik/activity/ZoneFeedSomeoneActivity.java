/*
 * Shows ZoneFeedSomeoneView for one owner's feed list, using the owner ID from the intent to get a
 * type 1 ZoneSingleShow from ZoneManager. The show is attached to this activity and handed to the
 * view before setContentView. The back key goes to the view first. If the view returns false,
 * onBackActivity turns release off, releases the show by its type, owner and list hashkey, and
 * finishes with a fade.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norraVik.view.ZoneFeedSomeoneView;
import com.norraVik.zone.show.ZoneManager;
import com.norraVik.zone.show.ZoneShowBase;
import com.norraVik.zone.show.ZoneSingleShow;

public class ZoneFeedSomeoneActivity extends BaseActivity implements View.OnFocusChangeListener{
	
	public static String ZONE_LIST_OWNERID = "zone_list_owner_id";
	
	ZoneFeedSomeoneView mZoneFeedNewsView = null;
	
	private int mOwnerId = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ZoneFeedSomeoneActivity.class);
		super.onCreate(savedInstanceState);
		
		// A missing extra gives -1, which is still passed on to getZoneShow as the owner string
		// "-1".
		mOwnerId = getIntent().getIntExtra(ZONE_LIST_OWNERID, -1);	
		
		// Release stays on while the screen is shown; onBackActivity turns it off just before
		// finishing.
		setReleaseOnSwitchOut(true);
		
		mZoneFeedNewsView = ZoneFeedSomeoneView.newZoneFeedsNewsView(this);
		ZoneManager manager = getMainApp().getZoneManager();
		ZoneShowBase zoneBase = manager.getZoneShow(1,String.valueOf(mOwnerId));
		
		zoneBase.attachActivity(this);
		// The cast needs the type 1 show to be a ZoneSingleShow; any other subtype throws
		// ClassCastException.
		mZoneFeedNewsView.setZoneSingleShowFg((ZoneSingleShow) zoneBase);
		setContentView(mZoneFeedNewsView);		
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
		if(!mZoneFeedNewsView.onBackKeyDown()){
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
		
		ZoneManager manager = getMainApp().getZoneManager();
		ZoneSingleShow fg =  mZoneFeedNewsView.getZoneSingleShowFg();
		// The show is released before finishing, keyed by its own type, owner ID and list hashkey
		// read back through the view.
		manager.releaseZoneShow(fg.getFgType(), fg.getOwnerId(), fg.getListHashkey());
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
