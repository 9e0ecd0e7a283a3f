/*
 * Shows ZoneFeedNewsView, backed by a ZoneSingleShow that the app's ZoneManager provides for type
 * 1 and owner "0". onCreate attaches this activity to that show and hands the show to the view.
 * onBackActivity clears feed notifications, releases the show by its type, owner and list hashkey,
 * and then switches to the previous activity. The show is therefore taken in onCreate and given
 * back only on the back path.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norraVik.view.ZoneFeedNewsView;
import com.norraVik.zone.show.ZoneManager;
import com.norraVik.zone.show.ZoneShowBase;
import com.norraVik.zone.show.ZoneSingleShow;

public class ZoneFeedNewsActivity extends BaseActivity implements View.OnFocusChangeListener{
	

	
	ZoneFeedNewsView mZoneFeedNewsView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ZoneFeedNewsActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);
		
		mZoneFeedNewsView = ZoneFeedNewsView.newZoneFeedsNewsView(this);
		ZoneManager manager = getMainApp().getZoneManager();
		// getZoneShow returns a ZoneShowBase. The cast two lines down requires type 1 to yield a
		// ZoneSingleShow; any other subtype throws ClassCastException.
		ZoneShowBase zoneBase = manager.getZoneShow(1,String.valueOf(0));
		zoneBase.attachActivity(this);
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
		// When the view returns true, the activity stays; false leads to onBackActivity.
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
		
		// Notifications are cleared before the show is released, while the view still holds it.
		mZoneFeedNewsView.clearFeedNotification();
		
		ZoneManager manager = getMainApp().getZoneManager();
		ZoneSingleShow fg =  mZoneFeedNewsView.getZoneSingleShowFg();
		// The release is keyed by the show's own type, owner ID and list hashkey, read back
		// through the view.
		manager.releaseZoneShow(fg.getFgType(), fg.getOwnerId(), fg.getListHashkey());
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
