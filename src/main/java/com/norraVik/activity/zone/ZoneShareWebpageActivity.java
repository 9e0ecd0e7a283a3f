/*
 * Presents a ZoneShareWebpageView filled from five string extras: title, page address, image path,
 * description and source. The view is built first, then filled, then set as content. The back key
 * and onBackActivity both hand control to the view's handleBack, so leaving the screen depends on
 * the view.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.Logger;
import com.norraVik.view.ZoneShareWebpageView;

public class ZoneShareWebpageActivity extends BaseActivity implements View.OnFocusChangeListener{

	ZoneShareWebpageView shareView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.preCreate(ZoneShareWebpageActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);
		Logger.log("ZoneShareWebpageActivity onCreate");
		shareView = ZoneShareWebpageView.create(this);
		initFromIntent();
		this.setContentView(shareView);
	}
	
	private void initFromIntent(){
		Intent setIntent = getIntent();
		// Extra keys are read exactly as spelled here; a sender using any other spelling gets null
		// values.
		String totle = setIntent.getStringExtra("totle");
		String webpage = setIntent.getStringExtra("webpage");
		String imagePath = setIntent.getStringExtra("iamge_path");
		String describe = setIntent.getStringExtra("describe");
		String source = setIntent.getStringExtra("source");
		
		shareView.setTitle(totle);
		shareView.setWebpage(webpage);
		shareView.setDescribe(describe);
		shareView.setImagePath(imagePath);
		// A null or empty source is replaced by a default string from resources, so the view
		// always receives non-empty source text.
		shareView.setSource(TextUtils.isEmpty(source)? this.getString(R.string.share_links_from_zhanmeng):source);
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
	protected void registerBackGroundMsgHandlers() {
		
	}

	@Override
	protected boolean onBackKeyDown() {
		shareView.handleBack();
		// Returning true stops the base class from running its own back handling.
		return true;
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackActivity() {
		shareView.handleBack();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

}
