package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SimplePhotoPreviewView;

public class SimplePhotoPreviewActivity extends BaseActivity {
	public void onCreate(Bundle bundle) {
		setActivityClass(SimplePhotoPreviewActivity.class);
		super.onCreate(bundle);
		SimplePhotoPreviewView view = (SimplePhotoPreviewView) getRetainedView();
		if (view == null) {
			view = new SimplePhotoPreviewView();
		}
		view.setHostActivity(this);
		setMainView(view);
		setBackAnimation(false);
	}

	public void showPreview() {
		 // Leaves through the app navigator rather than by finishing directly.
		 getMainApp().getNavigator().goBack(this);
	}

	protected boolean onBackKeyPressed() {
		showPreview();
		return true;
	}

	protected void registerHandlers() {

	}

	/**
	 * Returns false to turn off the base state check for this screen.
	 */
	protected boolean isStateCheckEnabled() {
		return false;
	}
}
