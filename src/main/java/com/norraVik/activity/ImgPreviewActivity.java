package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.data.image.ImgDataHub;
import com.norraVik.view.ImgPreviewView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class ImgPreviewActivity extends SwipeBackActivity{
	
	private ImgPreviewView imgView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(ImgPreviewActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
	
		imgView = ImgPreviewView.create(this);
		this.attachView(imgView);
	}
	
	@Override
	protected boolean handleBack() {
		onBack();
		return true;
	}
	
	/**
	 * The page closes first, then the listener learns whether the images changed. The listener may
	 * be unset, hence the null check.
	 */
	@Override
	public void onBack() {
		this.setSwipeBackEnabled(true);
		this.closePage();
		ImgDataHub.ImgDataListener l = this.getAppCore().getImgDataHub().getListener();
		if(l != null) {
			l.onChanged(imgView.isChanged());
		}
	}
	
	@Override
	protected void onBackPressedHook() {
		onBack();
	}
	
	@Override
	protected void onSetupHook() {
	}
	
	/**
	 * Notifies the same image listener, when one is set, as the page exits.
	 */
	@Override
	protected void onExitPage() {
		ImgDataHub.ImgDataListener l = this.getAppCore().getImgDataHub().getListener();
		if(l != null) {
			l.onChanged(imgView.isChanged());
		}
	}
}
