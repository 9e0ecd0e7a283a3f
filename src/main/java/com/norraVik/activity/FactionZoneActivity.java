/*
 * Shows a faction zone news feed. onCreate builds a ZoneKey from the game, game server and faction
 * ids in the extras, gets the matching show of type 2 from the app's ZoneManager, attaches this
 * activity to it and gives it to the view. On leaving, the show's current ids are written back to
 * the ZoneManager before switching to the last activity, with release left off.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.util.Log;

import com.norraVik.objects.ZoneKey;
import com.norraVik.view.FactionZoneNewsView;
import com.norraVik.zone.show.FactionZoneNewsShow;
import com.norraVik.zone.show.ZoneManager;
import com.norraVik.zone.show.ZoneShowBase;

public class FactionZoneActivity extends BaseActivity {
	public static final String KEY_GAME_ID = "gameId";
	public static final String KEY_GAMESERVER_ID = "gameServerId";
	public static final String KEY_FACTION_ID = "factionId";

	public FactionZoneNewsView mFactionZoneNewsView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionZoneActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(savedInstanceState);

		mFactionZoneNewsView = FactionZoneNewsView.newFactionZoneNewsView(this);

		// Each id defaults to -1 when absent; getExtras() is dereferenced directly, so the intent
		// has to carry extras.
		int gameId = getIntent().getExtras().getInt(KEY_GAME_ID, -1);
		int gameServerId = getIntent().getExtras().getInt(KEY_GAMESERVER_ID, -1);
		int factionId = getIntent().getExtras().getInt(KEY_FACTION_ID, -1);

		ZoneManager zonemanager = getMainApp().getZoneManager();
		ZoneKey zoneKey = ZoneKey.of(gameId, gameServerId, factionId);
		ZoneShowBase zoneShow = zonemanager.getZoneShow(2, zoneKey);
		Log.d("ele1", "FactionZoneActivity " + zoneShow.getTitle());
		zoneShow.attachActivity(this);
		// The cast requires that getZoneShow with type 2 returns a FactionZoneNewsShow; any other
		// type throws ClassCastException here.
		mFactionZoneNewsView.setZoneSingleShowFg((FactionZoneNewsShow) zoneShow);

		setContentView(mFactionZoneNewsView);
	}

	@Override
	protected boolean onBackKeyDown() {
		// The view handles back first, and the activity leaves only when the view returns false.
		if (!mFactionZoneNewsView.onBackKeyDown()) {
			onBackActivity(); // 如果view里面没有处理，就一次自己向上处理
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("ren", "onWindowFocusChanged:" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(false);

		ZoneManager zonemanager = getMainApp().getZoneManager();
		FactionZoneNewsShow zoneSingleShowFg = mFactionZoneNewsView.getZoneSingleShowFg();
		zonemanager.updateZoneKey(zoneSingleShowFg.getGameId(), zoneSingleShowFg.getGameServerId(),
				zoneSingleShowFg.getFactionId());

		this.switchToLastActivity(0);
	}

}
