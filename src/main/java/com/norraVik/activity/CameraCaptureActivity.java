/*
 * Hosts the camera capture view. The view gets the first chance to handle back, and the base
 * activity handles it otherwise.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CameraCaptureView;

public class CameraCaptureActivity extends BaseActivity {
	private CameraCaptureView cameraView;
	
	@Override
	public void onCreate(Bundle arg0){
		preCreate(CameraCaptureActivity.class);
		super.onCreate(arg0);
		// The release flag is never set in this activity.
		cameraView = CameraCaptureView.newInstance(this);
		setContentView(cameraView);
	}
	
	@Override
    protected boolean onBackKeyDown() {
		// If the view's handleBack returns true, back is consumed. Otherwise the base back
		// handling decides.
		if(cameraView.handleBack()){
            return true;
        }else{
        	return super.onBackKeyDown();
        }
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		//do nothing here
	}

}
