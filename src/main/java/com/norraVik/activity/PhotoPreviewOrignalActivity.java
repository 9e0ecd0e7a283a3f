/*
 * Shows a single photo at full size from the PHOTO_URL extra. The other extras (fingerprint, file
 * name, chat hash key, name, index and file-name list) are kept so that leaving can rebuild the
 * chat photo preview with the same arguments. The back key and the overridden
 * switchToLastActivity(int) both end in the no-argument switchToLastActivity, which opens that
 * preview and then finishes with a fade.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.norraVik.view.PhotoPreviewOriginalView;

import java.util.ArrayList;

/**
 * 显示原图的界面
 */
public class PhotoPreviewOrignalActivity extends BaseActivity {
	public static final String PHOTO_URL = "photo_url";
	public static final String FINGER_PRINT = "finger_print";
	public static final String FILE_NAME = "file_name";
	public static final String HASH_KEY = "hash_key";
	public static final String NAME = "name";
	public static final String INDEX = "index";
	public static final String LIST_FN = "list_fn";
	
	private PhotoPreviewOriginalView mView = null;
	private String m_fingerPrint = "";
	private String m_fn = "";
	private String m_hashKey = "";
	private String m_name = "";
	private int m_index = 0;

	/**
	 * Starts as an empty list but is replaced in onCreate by the extra, which Bundle returns as
	 * null when absent.
	 */
	private ArrayList<String> m_listFn = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(PhotoPreviewOrignalActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String photoUrl = bundle.getString(PhotoPreviewOrignalActivity.PHOTO_URL);
		m_fingerPrint = bundle.getString(PhotoPreviewOrignalActivity.FINGER_PRINT);
		m_fn = bundle.getString(PhotoPreviewOrignalActivity.FILE_NAME);
		m_hashKey = bundle.getString(PhotoPreviewOrignalActivity.HASH_KEY);
		m_name = bundle.getString(PhotoPreviewOrignalActivity.NAME);
		m_index = bundle.getInt(PhotoPreviewOrignalActivity.INDEX);
		m_listFn = bundle.getStringArrayList(PhotoPreviewOrignalActivity.LIST_FN);

		mView = PhotoPreviewOriginalView.newPhotoPreviewOrignalView(this);
		mView.setPhotoUrl(photoUrl);
		try {
			// Follows the same rule as the chat preview: auto-rotate off (0) locks portrait and on
			// (1) leaves it free. Any other value sets no content view, while a missing setting
			// still sets the view.
			int oritation = android.provider.Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			switch (oritation) {
			// 自动旋转关闭时固定为竖屏
			case 0:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(mView);
				break;
			case 1:
				setContentView(mView);
				break;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			setContentView(mView);
		}
		
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

	}
	
	@Override
	protected boolean onBackKeyDown() {
		switchToLastActivity();
		return true;
	}
	
	public void switchToLastActivity(){
		// Opens the preview through the application object, then finishFadeOut closes this screen.
		ActivityNavigator.switchToPhotoPreviewActivity(getMainApp(), m_fingerPrint, m_fn, m_hashKey, m_name, m_index, m_listFn);
		finishFadeOut();
	}
	
	/**
	 * Ignores the transition value, so callers of the base method also land in the rebuilt
	 * preview.
	 */
	@Override
	public void switchToLastActivity(int transition){
		switchToLastActivity();
	}
	
	@Override
	protected void onBasePause() {
	}
	
	@Override
	protected void onBaseStop() {
	}
}
