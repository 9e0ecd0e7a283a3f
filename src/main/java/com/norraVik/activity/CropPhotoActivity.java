/*
 * Shows a CropPhotoView whose orientation follows the system auto-rotate setting: portrait when
 * auto-rotate is off, left alone when it is on, and attached anyway if the setting is missing. The
 * back key calls the onBackActivity inherited from the base class, and the pause, stop and handler
 * hooks are empty.
 */
package com.norraVik.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.norraVik.view.CropPhotoView;

public class CropPhotoActivity extends BaseActivity {

	private CropPhotoView mCropView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CropPhotoActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);
		
		mCropView = CropPhotoView.newCropView(this);
		try {
            // Settings.System.getInt throws SettingNotFoundException when the value is absent,
            // which is why the catch block also sets the content view.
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
		onBackActivity();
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
