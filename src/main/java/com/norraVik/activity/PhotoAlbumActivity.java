/*
 * Opens the photo album picker. It copies the selection mode and the maximum selectable count from
 * the intent into the app's shared BigFileCache, then shows PhotoAlbumView. Back navigation reads
 * the mode from that cache to choose where to go, so the mode set at launch decides the exit path.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.manager.module.BigFileCache;
import com.norraVik.misc.Logger;
import com.norraVik.view.PhotoAlbumView;

public class PhotoAlbumActivity extends BaseActivity {

	public final static String SELECT_PIC_MODE = "select_mod";
	public final static String MAX_CHOOSE_NUM = "max_choose_num";

	/**
	 * Static, so every instance shares one bitmap. It is decoded from the list image resource on
	 * each onCreate and is null until the first one.
	 */
	private static Bitmap defaultBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_list_image);
		preCreate(PhotoAlbumActivity.class);
		// Runs before the base onCreate and before the view is built, so the cache already holds
		// the mode and the limit when the view is created.
		parseIntent();
		setReleaseOnSwitchOut(false);
		super.onCreate(savedInstanceState);

		setContentView(PhotoAlbumView.newPhotoAlbumView(this));
	}

	public void parseIntent() {
		Intent intent = getIntent();
		int selectMode = intent.getIntExtra(SELECT_PIC_MODE, 0);
		// Missing extras fall back to mode 0 and a limit of 9.
		int maxChooseNum = intent.getIntExtra(MAX_CHOOSE_NUM, 9);
		BigFileCache bigFileCache = getMainApp().getContactCache();
		bigFileCache.setSelectMode(selectMode);
		bigFileCache.setMaxChooseNum(maxChooseNum);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		int mode = getMainApp().getContactCache().getSelectMode();
		// Mode 0 returns to the chat stored in the cache and closes this screen with the value 2.
		// Modes 1 and 2 open the moment and recommend screens, mode 3 switches back with 2, and
		// any other mode does nothing. For example, an intent without SELECT_PIC_MODE gives mode
		// 0, so back goes to the cached chat.
		if (mode == 0) {
			// [0] 为会话 hashKey，[1] 为会话名称
			String[] result = getMainApp().getContactCache().getChatHashKeyAndName();
			ActivityNavigator.switchToChatActivity(this, result[0], result[1]);
			ActivityNavigator.finishActivity(this, 2);
		} else if (mode == 1){
			ActivityNavigator.switchToMomentActivity(this);
		} else if (mode == 2) {
			ActivityNavigator.switchToRecommendActivity(this);
		} else if(mode == 3){
			switchToLastActivity(2);
		}
	}

	@Override
	public void onStart() {
		// Calls the base onNoLoginStart rather than onStart, then logs the current mode.
		super.onNoLoginStart();
		Logger.d("PhotoAlbumAct, mode = " + this.getMainApp().getContactCache().getSelectMode());
	}
	
	@Override
	protected void onBasePause() {
	}
	
	@Override
	protected void onBaseStop() {
	}
	
	public static Bitmap getDefaultBitmap(){
		return defaultBitmap;
	}
}
