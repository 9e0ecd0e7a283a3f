/*
 * Shows a simple photo preview view, reusing the one from getCurrentView when present, and returns
 * false from isStateCheckEnabled. The back key calls showPreview, which calls
 * switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SimplePhotoPreviewView;

public class SimplePhotoPreviewActivity extends BaseActivity {
	public void onCreate(Bundle bundle) {
		preCreate(SimplePhotoPreviewActivity.class);
		super.onCreate(bundle);
		SimplePhotoPreviewView view = (SimplePhotoPreviewView) getCurrentView();
		if (view == null) {
			view = new SimplePhotoPreviewView();
		}
		view.setActivity(this);
		setContentView(view);
		setBackAnimation(false);
	}

	public void showPreview() {
		 switchToLastActivity(0);
	}

	protected boolean onBackKeyDown() {
		showPreview();
		return true;
	}

	protected void registerBackGroundMsgHandlers() {

	}

	protected boolean isStateCheckEnabled() {
		return false;
	}
}
