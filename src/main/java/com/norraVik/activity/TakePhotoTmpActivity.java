/*
 * Takes one camera photo, adds its path to the selection in the shared contact cache, then opens
 * the photo-send screen for a chat (mode 0) or the photo-select screen (mode 2). onCreate reads
 * the mode; in mode 0 it also stores the chat's hash key and name in the cache. onStart launches
 * the camera once. onActivityResult appends the file path and switches screens. On cancel, mode 0
 * clears the selection and returns to the chat, while mode 2 only closes. The cache object is the
 * state this activity shares with the screens it opens.
 */
package com.norraVik.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;
import com.norraVik.manager.module.BigFileCache;

import java.io.File;

/**
 * 拍照类Activity
 */
public class TakePhotoTmpActivity extends BaseActivity {
    public static final int GET_IMAGE_VIA_CAMERA = 1;
    public static final String BUNDLE_HASH_KEY = "hash_key";
    public static final String BUNDLE_NAME = "name";
    /**
     * Extra for the mode. Only 0 and 2 lead anywhere on result; any other value just sets the
     * cache's select mode.
     */
    public static final String SELECT_PIC_MODE = "select_mod";

    private Bundle bundle;
    private String localTmpDir = "";
    private String localTempImgFileName = "";

    private boolean isStartCamera = true;
    private BigFileCache photoFg = null;

    private int m_mode;
    private String m_hashKey;
    private String m_name;


    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isStartCamera = true;
        preCreate(TakePhotoTmpActivity.class);
        super.onCreate(savedInstanceState);
        //getExra
        bundle = getIntent().getExtras();
        photoFg = getMainApp().getContactCache();

        // getInt returns 0 for a missing key, so a bundle without the mode behaves as chat mode.
        m_mode=bundle.getInt(SELECT_PIC_MODE);
        if (m_mode==0)
        {
            m_hashKey = bundle.getString(BUNDLE_HASH_KEY);
            m_name = bundle.getString(BUNDLE_NAME);
            // Stores the chat origin in the cache. getChatHashKeyAndName later returns it as [0]
            // hash key and [1] name.
            photoFg.setFrom(0, m_hashKey, m_name);
        }
        else if (m_mode==2)
        {
            //不需要hashkey
        }

        photoFg.setSelectMode(m_mode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isStartCamera is cleared only after startActivityForResult succeeds. After a failure,
        // the next onStart tries again; coming back from the camera does not relaunch it.
        if (isStartCamera)
        {
            String storageState = Environment.getExternalStorageState();
            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // The photo goes under U_IMAGE when saving to the album is on, and under U_IMG
                    // otherwise.
                    if (getMainApp().isSaveToAlbum())
                    {
                        localTmpDir = getMainApp().getPathStore().getPath("U_IMAGE");
                    }
                    else
                    {
                        localTmpDir = getMainApp().getPathStore().getPath("U_IMG");
                    }
                    File folder = new File(localTmpDir);
                    if(!folder.exists())
                    {
                        folder.mkdirs();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each launch gets a new timestamped .jpg name, which onActivityResult reuses
                    // to build the path.
                    localTempImgFileName = "p" + System.currentTimeMillis() + ".jpg";
                    Uri uri = Uri.fromFile(new File(folder, localTempImgFileName));

                    intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
                    isStartCamera = false;
                } catch (ActivityNotFoundException e) {
                    this.showToast(this.getResourceString(R.string.save_path_not_found));
                } catch (Exception e) {
                    this.showToast(this.getString(R.string.save_path_not_found));
                }
            } else {
                this.showToast(this.getResourceString(R.string.sdcard_not_found));
            }
        }

    }


    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("拍照回调：" + "request=" + requestCode + " result=" + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_IMAGE_VIA_CAMERA:

                    isStartCamera = false;
                    File fileX = new File(localTmpDir + localTempImgFileName);

                    if (getMainApp().isSaveToAlbum())
                    {
                        //发送广播，通知图库更新
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(localTmpDir + localTempImgFileName));
                        mediaScanIntent.setData(contentUri);

                        sendBroadcast(mediaScanIntent);
                    }



                    // The path is appended to the shared selection list, which the screens opened
                    // next read.
                    photoFg.getSelectedPhotos().add(fileX.getAbsolutePath());

                    if (m_mode==0)
                    {
                        String[] onBackActivityInfo = photoFg.getChatHashKeyAndName();
                        ActivityNavigator.switchToPhotoSendActivity(this, onBackActivityInfo[0], onBackActivityInfo[1]);
                    }
                    else if (m_mode==2)
                    {
                        ActivityNavigator.switchToPhotoSelectActivity(this);
                    }

                    // This activity fades out after the switch, in both modes.
                    finishFadeOut();
                    break;
                default:
                    break;
            }

        } else {
            backToLastActivity();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In mode 0 the selection is cleared so a cancel leaves nothing queued, the chat is reopened
     * with the stored key and name, and transition 2 is applied after finishing. Mode 2 only
     * closes and leaves the selection as it was.
     */
    private void backToLastActivity() {
        if (m_mode==0)
        {
            photoFg.getSelectedPhotos().clear();
            String[] onBackActivityInfo = photoFg.getChatHashKeyAndName();
            ActivityNavigator.switchToChatActivity(this, onBackActivityInfo[0], onBackActivityInfo[1]);
            finishFadeOut();
            ActivityNavigator.applySwitchAnimation(this, 2);
        }
        else if (m_mode==2)
        {
            finishFadeOut();
        }

    }

}
