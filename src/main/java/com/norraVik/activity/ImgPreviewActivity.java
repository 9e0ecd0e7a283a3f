package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.data.image.ImgDataHub;
import com.norraVik.view.ImgPreviewView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * Previews images with swipe-back off, and tells the app's ImgDataHub listener whether the preview
 * changed anything, both when leaving and when the page stops.
 */
public class ImgPreviewActivity extends SwipeBackActivity{
	
	private ImgPreviewView imgView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ImgPreviewActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
	
		imgView = ImgPreviewView.create(this);
		this.setContentView(imgView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	
	@Override
	public void onBackActivity() {
		this.setSwipeBackEnabled(true);
		this.switchToLastActivity(0);
		// The listener is looked up at call time and may be null, in which case nothing is
		// reported.
		ImgDataHub.ImgDataListener l = this.getMainApp().getImgDataHub().getListener();
		if(l != null) {
			l.onChanged(imgView.isChanged());
		}
	}
	
	@Override
	public void onBackPressed() {
		// The system back button goes straight to onBackActivity, so the listener is notified on
		// this path too.
		onBackActivity();
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	@Override
	protected void onBaseStop() {
		// Reports the same isChanged value, so a listener may receive it once on leaving and again
		// on stop.
		ImgDataHub.ImgDataListener l = this.getMainApp().getImgDataHub().getListener();
		if(l != null) {
			l.onChanged(imgView.isChanged());
		}
	}
}
