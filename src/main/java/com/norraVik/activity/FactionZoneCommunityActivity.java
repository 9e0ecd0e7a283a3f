/*
 * Shows a faction community zone. onCreate reads the game, game server and faction ids from the
 * extras, each defaulting to -1, gets the zone show of type 3 for that ZoneKey from the app's
 * ZoneManager, attaches this activity to it and hands it to the view. On back the view may consume
 * the key; otherwise onBackActivity writes the show's ids back to ZoneManager and switches to the
 * last activity. The onPause, onResume, onDestroy and focus overrides only call through or log.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.norraVik.objects.ZoneKey;
import com.norraVik.view.FactionZoneCommunityView;
import com.norraVik.zone.show.FactionZoneCommunityShow;
import com.norraVik.zone.show.ZoneManager;
import com.norraVik.zone.show.ZoneShowBase;

/**
 * 行会社区
 * 
 */
public class FactionZoneCommunityActivity extends BaseActivity implements OnFocusChangeListener {

	public static final String KEY_GAME_ID = "gameId";
	public static final String KEY_GAMESERVER_ID = "gameServerId";
	public static final String KEY_FACTION_ID = "factionId";

	private FactionZoneCommunityView mFactionZoneCommunityView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionZoneCommunityActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);
		mFactionZoneCommunityView = FactionZoneCommunityView.newFactionZoneCommutiyView(this);

		int gameId = getIntent().getExtras().getInt(KEY_GAME_ID, -1);
		int gameServerId = getIntent().getExtras().getInt(KEY_GAMESERVER_ID, -1);
		int factionId = getIntent().getExtras().getInt(KEY_FACTION_ID, -1);

		Log.d("ren", "gameId=" + gameId + ",gameServerId= " + gameServerId + ", factionId=" + factionId);
		ZoneManager zonemanager = getMainApp().getZoneManager();
		ZoneKey zoneKey = ZoneKey.of(gameId, gameServerId, factionId);
		// The cast below relies on type 3 returning a FactionZoneCommunityShow for this key.
		ZoneShowBase zoneShow = zonemanager.getZoneShow(3, zoneKey);

		zoneShow.attachActivity(this);

		mFactionZoneCommunityView.setZoneSingleShowFg((FactionZoneCommunityShow) zoneShow);
		setContentView(mFactionZoneCommunityView);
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
		if (!mFactionZoneCommunityView.onBackKeyDown()) {
			onBackActivity(); // 如果view里面没有处理，就一次自己向上处理
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("ele1", "onWindowFocusChanged:" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	public void onBackActivity() {
		// Release is set to false even when leaving, whereas the list screens in this package set
		// it to true before switching.
		setReleaseOnSwitchOut(false);

		ZoneManager zonemanager = getMainApp().getZoneManager();
		FactionZoneCommunityShow zoneSingleShowFg = mFactionZoneCommunityView.getZoneSingleShowFg();
		zonemanager.updateZoneKey(zoneSingleShowFg.getGameId(), zoneSingleShowFg.getGameServerId(),
				zoneSingleShowFg.getFactionId());

		this.switchToLastActivity(0);
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onBaseStop() {
	}

	/**
	 * Required by OnFocusChangeListener; it only logs, and nothing in this activity registers it
	 * as a listener.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d("ele1", "feedNewsAct onFocusChange:" + hasFocus);
	}

}
