/*
 * Gets a head image from the camera or the gallery and passes its file path, with the target hash
 * key, to the head-photo screen. onCreate reads the mode and hash key from the extras. The first
 * onStart makes sure the U_HEAD folder exists, picks a timestamped file name and launches the
 * camera or the album picker. onActivityResult turns the result into a file path. The camera
 * writes directly to that file, while an album bitmap is saved as JPEG under the same name. A
 * result other than OK goes back to the own-info or friend-detail screen, chosen by whether the
 * hash key is empty.
 */
package com.norraVik.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;
import com.norraVik.manager.module.BigFileCache;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.message.ModifyPmMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照类Activity
 */
public class TakePhotoOrChoosePicForHeadTmpActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int GET_IMAGE_VIA_CAMERA = 1;
    public static final int GET_IMAGE_VIA_ALBUM = 2;
    /**
     * The 100 by 100 bounds used by cutAndCompressPic for scaling and cropping.
     */
    public static final int IMAGE_MAX_WIDTH = 100;
    public static final int IMAGE_MAX_HEIGHT = 100;
    public static final String BUNDLE_IS_TAKE_PHOTO = "is_take_Photo";
    public static final String BUNDLE_IS_MODIFY_MYSELF = "is_modify_myself";
    public static final String BUNDLE_HASH_KEY = "hash_key";

    private Bundle bundle;
    private String localTmpDir = "";
    /**
     * Empty until the first onStart. Once set, it marks that the picker was already launched.
     */
    private String localTempImgFileName = "";

    private boolean isStartCamera = true;
    private BigFileCache photoFg = null;

    private boolean m_isModifyMyself = false;
    private boolean m_isTakePhoto = false;
    private String m_hashKey;

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(TakePhotoOrChoosePicForHeadTmpActivity.class);
        super.onCreate(savedInstanceState);
        //getExra
        bundle = getIntent().getExtras();

        // getExtras is assumed non-null here. getBoolean returns false for a missing key.
        m_isModifyMyself = bundle.getBoolean(BUNDLE_IS_MODIFY_MYSELF);
        m_isTakePhoto = bundle.getBoolean(BUNDLE_IS_TAKE_PHOTO);


        // When editing one's own head the hash key is the empty string. backToLastActivity and
        // onSendModifyPm test for that empty string to choose between own and friend.
        if (!m_isModifyMyself) {
            m_hashKey = bundle.getString(BUNDLE_HASH_KEY);
        } else {
            m_hashKey = "";
        }

        // Chooses camera (true) or album (false) in onStart.
        isStartCamera = m_isTakePhoto;
    }

    @Override
    protected void onStart() {
        super.onStart();

        //init files
        localTmpDir = getMainApp().getPathStore().getPath("U_HEAD");
        File folder = new File(localTmpDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The camera or album is started only once; on return the pending request keeps its file.
        if (!localTempImgFileName.isEmpty()) {
            return;
        }
        // A new timestamped name on the first start. It is the camera output file and also the file an
        // album image is saved to.
        localTempImgFileName = "p" + System.currentTimeMillis() + ".png";

        if (!isStartCamera) {
            startSystemPhotoAlbum();
        } else {
            startTakePhoto();
        }
    }

    /**
     * 启动拍照功能
     */
    private void startTakePhoto() {
        String storageState = Environment.getExternalStorageState();
        // The camera is launched only when external storage is mounted. Otherwise a toast is shown
        // and the activity stays open with nothing launched.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File out = new File(localTmpDir, localTempImgFileName);
                // The file Uri is passed as EXTRA_OUTPUT, so the camera writes the full image to
                // that path. The result intent is not read for camera results.
                Uri uri = Uri.fromFile(out);


                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
            } catch (ActivityNotFoundException e) {
                this.showToast(this.getResourceString(R.string.save_path_not_found));
            } catch (Exception e) {
                this.showToast(this.getString(R.string.save_path_not_found));
            }
        } else {
            this.showToast(this.getResourceString(R.string.sdcard_not_found));
        }
    }

    private void startSystemPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GET_IMAGE_VIA_ALBUM);
    }

    // ============================
    // =========== BaseActivity functions
    // ============================

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("拍照回调：" + "request=" + requestCode + " result=" + resultCode);
        // Any result other than RESULT_OK, such as a cancel, returns to the own-info or
        // friend-detail screen.
        if (resultCode == RESULT_OK) {
            String filePath = "";
            switch (requestCode) {
                case GET_IMAGE_VIA_CAMERA:

                    isStartCamera = false;
                    // If the captured file is not there, it goes back without opening the
                    // head-photo screen, and super is called here because of the early return.
                    File fileX = new File(localTmpDir + localTempImgFileName);
                    if (!fileX.exists()) {
                        backToLastActivity();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    // The media-scan broadcast is sent only when saving to the album is on, so the
                    // gallery lists the new picture.
                    if (getMainApp().isSaveToAlbum())
                    {
                        //发送广播，通知图库更新
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(localTmpDir + localTempImgFileName));
                        mediaScanIntent.setData(contentUri);

                        sendBroadcast(mediaScanIntent);
                    }
                    filePath = fileX.getAbsolutePath();
                    Log.d("ele", "filepath:" + fileX.getAbsolutePath());
                    break;
                case GET_IMAGE_VIA_ALBUM:

                    ContentResolver resolver = getContentResolver();
                    // The album bitmap is loaded from the returned Uri and re-saved into the temp
                    // file. If loading or saving fails, filePath stays "".
                    Uri originalUri = data.getData();        //获得图片的uri

                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);        //显得到bitmap图片
                        if (bitmap != null) {
                            filePath = savePhotoToSdCard(bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }


            // The head-photo screen is opened with whatever filePath holds, even "", and this
            // activity is finished.
            ActivityNavigator.switchToHeadPhotoActivity(this, filePath, m_hashKey);
            finish();

        } else {
            backToLastActivity();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 剪切出指定尺寸文件
     *
     * @param localImageFileName 给定文件尺寸大于指定尺寸
     */
    private Bitmap cutAndCompressPic(String localImageFileName) {
        Bitmap bm = null;

        Bitmap bmp2write = null;

        Bitmap bitmapThumb = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(localImageFileName);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (fis != null) {
            bm = BitmapFactory.decodeStream(fis);
            int bHeight = bm.getHeight();
            int bWidth = bm.getWidth();
            double ratio = 0;
            // Scaling happens only when both sides exceed 100. The larger of the two ratios is
            // kept. Example: 200 wide and 400 high gives ratios 0.25 (height) and 0.5 (width). 0.5
            // is kept, giving 100 wide and 200 high.
            if (bHeight > IMAGE_MAX_HEIGHT && bWidth > IMAGE_MAX_WIDTH) {
                ratio = (double) IMAGE_MAX_HEIGHT / bHeight;
                double ratio1 = (double) IMAGE_MAX_WIDTH / bWidth;
                if (!(ratio > ratio1)) {
                    ratio = ratio1;
                }

                bHeight = (int) (bHeight * ratio);
                bWidth = (int) (bWidth * ratio);


                bitmapThumb = Bitmap.createScaledBitmap(bm, bWidth, bHeight, true);
                bm.recycle();
            } else {
                bitmapThumb = bm;
            }


            //再裁剪一下
            int cutHeight;
            int cutWidth;
            // Non-square images are cropped around their centre. In the 100 by 200 example,
            // cutHeight is 100 and y is (200-100)/2 = 50, giving a 100 by 100 bitmap from row 50.
            if (bHeight != bWidth) {
                cutHeight = (IMAGE_MAX_HEIGHT < bHeight) ? IMAGE_MAX_HEIGHT : bHeight;
                cutWidth = (IMAGE_MAX_WIDTH < bWidth) ? IMAGE_MAX_WIDTH : bWidth;

                int x = 0;
                int y = 0;
                if (bHeight > bWidth) {
                    y = (bHeight - cutHeight) / 2;
                } else {
                    x = (bWidth - cutWidth) / 2;
                }
                bmp2write = Bitmap.createBitmap(bitmapThumb, x, y, cutWidth, cutHeight);

                bitmapThumb.recycle();

            } else {
                bmp2write = bitmapThumb;
            }

        }
        return bmp2write;

    }

    // onSendModifyPm
    private void onSendModifyPm(String fileName) {

        // An empty hash key sends a SetInfoMessage of type 5 for one's own head. Otherwise a
        // ModifyPmMessage of type 9 is keyed by the friend's hash key. Both carry the head path to
        // the background process.
        if (m_hashKey.isEmpty()) { // 修改自己的头像偶
            final SetInfoMessage msg = SetInfoMessage.create(5);
            msg.setHeadPath(fileName);
            sendMessageToBackGroundProcess(msg);
        } else                      // 修改对方的头像
        {
            final ModifyPmMessage msg = ModifyPmMessage.create(9, m_hashKey);
            msg.setHeadPath(fileName);
            sendMessageToBackGroundProcess(msg);
        }
    }

    /**
     * Returns to own info or to the friend's detail, both with argument 2, then fades this
     * activity out.
     */
    private void backToLastActivity() {
        if (m_hashKey.isEmpty()) { // 修改自己的头像偶
            ActivityNavigator.switchToMyInfoActivity(this, 2, false);
        } else {
            ActivityNavigator.openFriendDetail(this, m_hashKey, 2);
        }

        finishFadeOut();
    }

    /**
     * 拍摄的照片保存到sd卡上
     *
     * @return 保存后图片的路径
     */
    public String savePhotoToSdCard(Bitmap bm) {
        File imageTemp = new File(localTmpDir, localTempImgFileName);

        FileOutputStream fos = null;
        boolean saved = true;
        try {
            fos = new FileOutputStream(imageTemp);
            if (bm != null) {
                if (bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                }
            }
        } catch (FileNotFoundException e) {
            imageTemp.delete();
            saved = false;
            e.printStackTrace();

        } catch (IOException e) {
            imageTemp.delete();
            saved = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        bm.recycle();

        return saved ? imageTemp.getAbsolutePath() : "";
    }
}
