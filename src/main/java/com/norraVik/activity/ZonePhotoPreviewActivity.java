/*
 * Shows a photo preview whose settings all come from the launching intent. parseIntent copies the
 * extras into fields, and onCreate then pushes the type, the photo list, the start index and, when
 * flagged, the small-photo list into a ZonePhotoPreviewView. Release is true while the screen is
 * open and is cleared just before the fade-out finish on back. Most of the other lifecycle
 * overrides only call super or are empty.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norraVik.view.ZonePhotoPreviewView;

import java.util.ArrayList;

public class ZonePhotoPreviewActivity extends BaseActivity implements View.OnFocusChangeListener {

	/**
	 * Intent extra keys read by parseIntent; a caller must use these exact names for its values to
	 * arrive.
	 */
	public final static String PHOTO_PREVIEW_TYPE = "photo_preview_type";
	public final static String IS_HAVE_PHOTO_LIST_SMALL = "is_have_photo_list_small";
	public final static String PREVIEW_INDEX = "preview_index";
	public final static String PHOTO_LIST = "photo_list";
	public final static String PHOTO_LIST_SMALL = "photo_list_small";

	/**
	 * Values for the PHOTO_PREVIEW_TYPE extra; ZONE_URL is used when the extra is absent.
	 */
	public final static int PHOTO_PREVIEW_TYPE_ZONE_URL = 1;
	public final static int PHOTO_PREVIEW_TYPE_SENDING_FILE = 2;
	public final static int PHOTO_PREVIEW_FULLSCREEN = 3;

	ZonePhotoPreviewView mZonePhototPreviewView = null;

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZonePhotoPreviewActivity.class);
		super.onCreate(bundle);
		// Must run before the view setters below, because they read the fields it fills.
		parseIntent();

		setReleaseOnSwitchOut(true);
		mZonePhototPreviewView = ZonePhotoPreviewView.newZoneFeedsNewsView(this);
		mZonePhototPreviewView.setPreviewType(mType);
		mZonePhototPreviewView.setPics(mPics);
		mZonePhototPreviewView.setIndex(mIndex);

		// Without the flag mPicsSmall stays null, so setPicsSmall is skipped rather than called
		// with null.
		if (mIsHaveSmallPics == true) {
			mZonePhototPreviewView.setPicsSmall(mPicsSmall);
		}

		setContentView(mZonePhototPreviewView);
	}

	private int mType;
	private boolean mIsHaveSmallPics;
	private int mIndex;
	private ArrayList<String> mPics;
	private ArrayList<String> mPicsSmall;

	private void parseIntent() {
		Intent intent = getIntent();
		mType = intent.getIntExtra(PHOTO_PREVIEW_TYPE, PHOTO_PREVIEW_TYPE_ZONE_URL);

		mIsHaveSmallPics = intent.getBooleanExtra(IS_HAVE_PHOTO_LIST_SMALL, false);

		mIndex = intent.getIntExtra(PREVIEW_INDEX, 0);
		// This is null if the intent carries no PHOTO_LIST extra, and the view receives it as is.
		mPics = intent.getStringArrayListExtra(PHOTO_LIST);

		// The small list is read only when IS_HAVE_PHOTO_LIST_SMALL is true, even if the extra
		// itself is present.
		if (mIsHaveSmallPics == true) {
			mPicsSmall = intent.getStringArrayListExtra(PHOTO_LIST_SMALL);
		}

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
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean isFocused) {
		super.onWindowFocusChanged(isFocused);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected void onBasePause() {

	}

	@Override
	protected void onBaseStop() {

	}

	@Override
	public void onBackActivity() {
		// Cleared here, whereas onCreate set it true, so the fade-out finish runs with release
		// off.
		setReleaseOnSwitchOut(false);
		finishFadeOut();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {}

}
