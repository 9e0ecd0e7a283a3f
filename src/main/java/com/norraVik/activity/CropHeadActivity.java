/*
 * Hosts the CropHeadView from its factory on a plain BaseActivity page and keeps a reference to
 * it, with default back handling and no background handlers.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CropHeadView;

public class CropHeadActivity extends BaseActivity{

	private CropHeadView cropView;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		preCreate(CropHeadActivity.class);
		super.onCreate(savedInstanceState);
		cropView = CropHeadView.create(this);
		this.setContentView(cropView);
	}
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}

}
