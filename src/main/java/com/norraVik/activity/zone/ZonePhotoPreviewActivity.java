/*
 * Previews photos passed as string lists in the intent, starting at a given index and in a given
 * preview type, with an optional small photo list. Intent values are read before the view exists
 * and then pushed into it before it is attached. Swipe-back is enabled, but isSwipeBackAllowed
 * returns false. Back always exits, turning swipe-back off and finishing with a transition.
 */
package com.norraVik.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.ZonePhotoPreviewView;

import java.util.ArrayList;

public class ZonePhotoPreviewActivity extends BaseActivity implements View.OnFocusChangeListener {
    ZonePhotoPreviewView photoPreviewView = null;
    private ArrayList<String> photoList;
    private boolean hasSmallPhotoList;
    private ArrayList<String> photoListSmall;
    private int previewType;
    private int previewIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recordPage(ZonePhotoPreviewActivity.class);
        super.onCreate(savedInstanceState);

        // Fills the fields first, because the view setters below read them.
        this.readPreviewIntent();

        this.setSwipeBackEnabled(true);
        this.photoPreviewView = ZonePhotoPreviewView.create(this);
        this.photoPreviewView.setPreviewType(previewType);
        this.photoPreviewView.setPhotoList(photoList);
        this.photoPreviewView.setPreviewIndex(previewIndex);
        if (hasSmallPhotoList) {
            this.photoPreviewView.setSmallPhotoList(photoListSmall);
        }

        this.attachView(this.photoPreviewView);
    }

    private void readPreviewIntent() {
        Intent intent = this.getIntent();
        this.previewType = intent.getIntExtra("photo_preview_type", 1);
        this.hasSmallPhotoList = intent.getBooleanExtra("is_have_photo_list_small", false);
        // Defaults are preview type 1, index 0 and no small list; a missing photo_list leaves
        // photoList null, and it is passed to the view as is.
        this.previewIndex = intent.getIntExtra("preview_index", 0);
        this.photoList = intent.getStringArrayListExtra("photo_list");
        // photo_list_small is read only when the flag is set, so a list sent without the flag is
        // ignored and never reaches the view.
        if (this.hasSmallPhotoList) {
            this.photoListSmall = intent.getStringArrayListExtra("photo_list_small");
        }
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return false;
    }

    @Override
    protected void onHideView() {
    }

    @Override
    protected void onLoadView() {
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
    protected boolean handleBackKey() {
        this.exitPage();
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
    public void exitPage() {
        this.setSwipeBackEnabled(false);
        this.finishWithTransition();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
