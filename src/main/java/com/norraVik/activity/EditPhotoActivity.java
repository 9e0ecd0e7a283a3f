/*
 * Hosts the photo editor. While the view is editing in mode 2, every key event goes straight to
 * the view, and the back key is always passed to the view instead of leaving the page.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import android.view.KeyEvent;

import com.norraVik.misc.Logger;
import com.norraVik.view.EditPhotoView;

public class EditPhotoActivity extends SwipeBackActivity{
	private EditPhotoView editView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(EditPhotoActivity.class);
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);
		editView = EditPhotoView.create(this);
		this.setContentView(editView);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs every key event, both down and up.
		Logger.debug("dispatchKeyEvent event.getAction(): " + event.getAction());
		// Only this state diverts events. Returning the view's result skips super, so the
		// activity's own key handling does not run for these events.
		if (editView.isEditing() && editView.getEditMode() == 2) {
			Logger.debug("dispatchKeyEvent mEditView event.getAction(): " + event.getAction());
			// 编辑状态下由编辑视图处理按键事件
			return editView.handleKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		setSwipeBackEnabled(true);
		// editView is null only after onDestroy clears it, and in that case the page is left
		// directly.
		if (editView != null) {
			editView.handleBackPress();
		} else {
			onBackActivity();
		}
		return true;
	}
	
	@Override
	public void onBackActivity() {
		setSwipeBackEnabled(true);
		switchToLastActivity(0);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	@Override
	public void onDestroy() {
		// The field is cleared before super.onDestroy.
		editView = null;
		super.onDestroy();
	}
}
