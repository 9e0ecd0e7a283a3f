/*
 * Shows an album photo preview with comments inside a swipe-back activity whose swipe gesture is
 * turned off. Activity results and back presses go to the view. The screen leaves through
 * finishWithResult only when the view's handleBack returns true.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.AlbumPhotoPreviewCommentView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class AlbumPhotoPreviewCommentActivity extends SwipeBackActivity {
    private AlbumPhotoPreviewCommentView previewView;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AlbumPhotoPreviewCommentActivity.class);
        super.onCreate(arg0);

        previewView = AlbumPhotoPreviewCommentView.newInstance(this);
        setContentView(previewView);

        setReleaseOnSwitchOut(false);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so results reach only the preview view.
        previewView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back is always consumed. When handleBack returns false, the activity stays open.
        if(previewView.handleBack()){
            finishWithResult();
        }
        return true;
    }

    /**
     * Public, and also reached from the back key. It turns release back on before switching away.
     */
    public void finishWithResult() {
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }

    @Override
    protected boolean isSwipeBackEnabled(){
        return false;
    }

}
