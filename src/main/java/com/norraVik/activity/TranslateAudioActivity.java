package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.misc.Logger;
import com.norraVik.message.ActivityMessage;
import com.norraVik.view.TranslateAudioView;

/**
 * Hosts the audio translation view. Each time it resumes, it asks the background process, with an
 * activity message of type 32, to process the item named by the fingerprint and hash key extras.
 * backToActivity returns to the previous activity with transition 2.
 */
public class TranslateAudioActivity extends BaseActivity {
    private TranslateAudioView m_translateView;
    public static final String HASHKEY = "hashkey";
    public static final String FINGER_PRINT = "fingerPrint";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(TranslateAudioActivity.class);
        super.onCreate(savedInstanceState);
        m_translateView = TranslateAudioView.newTranslateView(this);
        this.setContentView(m_translateView);
        setReleaseOnSwitchOut(true);
    }

    public void backToActivity(){
        this.switchToLastActivity(2);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void onResume(){
        super.onResume();
        // The message is sent only when both extras are present. Since onResume runs on every
        // return to this screen, the request is sent again each time.
        ActivityMessage message = ActivityMessage.create(32);
        String fingerPrint = getIntent().getStringExtra(FINGER_PRINT);
        String hashkey = getIntent().getStringExtra(HASHKEY);
        Logger.debug("识别 " + fingerPrint + "," + hashkey);
        if(fingerPrint != null && hashkey != null){
            message.setFingerPrint(fingerPrint);
            message.setHashKey(hashkey);
            this.sendMessageToBackGroundProcess(message);
        }
    }
}
