/*
 * Shows a CropHeadImageView for an image path and hash key passed as intent extras, and sets its
 * orientation from the system auto-rotate setting. The view owns the way back: the back key calls
 * the view's backToActivity instead of a navigation call in this activity, and always reports the
 * key as handled.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.norraVik.view.CropHeadImageView;

public class CropHeadImageActivity extends BaseActivity {

	private CropHeadImageView mCropView = null;
	
	private Intent _intent;
	private Bundle _bundle;
	
	/**
	 * Extra keys the caller must put in the intent; onCreate reads both from the extras bundle and
	 * hands them to the view before it is attached.
	 */
	public static String IAMGE_FULL_PATH = "iamge_full_path";
	public static String HASHKEY = "hashkey";
	
	private String m_imageFullPath = "";
	private String m_hashkey = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CropHeadImageActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);
		
		_intent = getIntent();
		_bundle = _intent.getExtras();
		
		m_imageFullPath = _bundle.getString(IAMGE_FULL_PATH);
		m_hashkey = _bundle.getString(HASHKEY);
		
		mCropView = CropHeadImageView.newCropView(this);
		mCropView.setImageFullPath(m_imageFullPath);
		mCropView.setHashkey(m_hashkey);
		
		// When auto-rotate is off (setting 0) the screen is locked to portrait before the view is
		// attached, and when it is on (1) the view is attached unchanged. If the setting cannot be
		// read, the exception is logged and the view is still attached.
		try {
            int type = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            switch (type) {
            	case 0: //禁止自动旋转
            		//竖屏
            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            		setContentView(mCropView);
            		break;
            	case 1: //开启自动旋转
            		setContentView(mCropView);
            		break;
            }
        }catch (SettingNotFoundException e) {
            e.printStackTrace();
            setContentView(mCropView);
        }
	}
	
	@Override
	protected boolean onBackKeyDown() {
		mCropView.backToActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onBaseStop() {
	}
	
	

}
