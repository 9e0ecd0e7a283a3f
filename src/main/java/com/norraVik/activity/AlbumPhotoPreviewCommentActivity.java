package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.AlbumPhotoPreviewCommentView;

public class AlbumPhotoPreviewCommentActivity extends BaseActivity {
    private AlbumPhotoPreviewCommentView previewView;

    @Override
    public void onCreate(Bundle arg0) {
        setActivityClass(AlbumPhotoPreviewCommentActivity.class);
        super.onCreate(arg0);

        // The view is created before the exiting flag is set.
        previewView = AlbumPhotoPreviewCommentView.newInstance(this);
        setMainView(previewView);

        setExiting(false);
    }

    @Override
    protected void setupViews() {
        //do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the preview view, whatever the request code.
        previewView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean handleBackPress() {
        // Closes only when the view's handleBack returns true; otherwise the view keeps the screen
        // open. Back is always reported as handled.
        if(previewView.handleBack()){
            finishWithResult();
        }
        return true;
    }

    public void finishWithResult() {
        setExiting(true);
        // Marks exiting before finishing with mode 2.
        finishWithMode(2);
    }

    @Override
    protected boolean allowSwipeBack(){
        // Swipe-back is off, so the screen can only close through handleBackPress.
        return false;
    }

}
