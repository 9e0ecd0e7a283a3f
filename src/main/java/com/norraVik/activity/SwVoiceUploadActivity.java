/*
 * Hosts the voice upload screen and, each time it comes to the foreground, copies the selected id
 * and photo from the launching intent into that view.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norraVik.view.SwVoiceUploadView;

public class SwVoiceUploadActivity extends BaseActivity {
    private SwVoiceUploadView voiceUploadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(SwVoiceUploadActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        this.voiceUploadView = SwVoiceUploadView.newInstance(this);
        setContentView(this.voiceUploadView);
    }

    @Override
    public void onResume() {
        // The extras are re-applied on every resume, not only after creation. A missing or empty
        // extra leaves the view's current value as it is.
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            String aid = intent.getStringExtra("select_id");
            if (!TextUtils.isEmpty(aid)) {
                this.voiceUploadView.setSelectId(aid);
            }
            String photo = getIntent().getStringExtra("select_photo");
            if (!TextUtils.isEmpty(photo)) {
                this.voiceUploadView.setSelectPhoto(photo);
            }
        }
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
