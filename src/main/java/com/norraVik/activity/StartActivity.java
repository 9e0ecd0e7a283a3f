/*
 * Decides which screen to open when the app is entered and hands off through ActivityNavigator. On
 * each start it first closes a photo-preview screen left on top of the activity controller. It
 * then checks the launch intent's extras in a fixed order: service restart, chat notification,
 * shared content, RTV notification, remind notification, download and upload results. The first
 * branch that acts returns. The chat, share and RTV branches act only when the controller has a
 * current activity and otherwise fall through. With no match, a pending ad wins, then the
 * controller's last intent, then the login screen.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;
import com.norraVik.message.ActivityMessage;
import com.norraVik.message.BackgroundMessage;

/**
 * 启动页面
 * <p/>
 * <p/>
 * 启动页面的主要功能是决定跳转到哪个Activity
 */
public class StartActivity extends BaseActivity {
    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(StartActivity.class);
        // The restart flag is set before super.onCreate runs, so it is already in place during the
        // base class's creation.
        if (getMainApp().needsRestart()) {
            getMainApp().setRestarting(true);
        }
        // Set to true here, while the message screens in this package set it to false until back
        // is pressed.
        setReleaseOnSwitchOut(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boot);
    }

    // ============================
    // =========== 生命周期
    // ============================

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void onStart() {
        super.onNoLoginStart();
        // Temporary previews are closed before routing, so the new target is not stacked above
        // them.
        endAllTempAct();
        switchJudge(); // 切换分支判断
    }

    /**
     * 结束所有临时Activity
     */
    private void endAllTempAct() {
        // Only the top activity is checked. A PhotoPreviewActivity is closed alone, while a
        // PhotoPreviewOrignalActivity also closes the activity under it.
        String top = getMainApp().getActivityController().getTopActivityKey();
        if (top != null)
        {

            BaseActivity topAct = getMainApp().getActivityController().getActivity(top);
            if (topAct != null && "com.norraVik.activity.PhotoPreviewActivity".equals(topAct.getClassName())) {
                topAct.finishFadeOut();
            } else if (topAct != null &&
                    "com.norraVik.activity.PhotoPreviewOrignalActivity".equals(topAct.getClassName())) {
                // The previous activity is looked up before the top one is finished, so the lookup
                // still sees the preview on top.
                BaseActivity lastAct = getMainApp().getActivityController().getPrevious();
                topAct.finishFadeOut();
                if (lastAct != null) {
                    lastAct.finishFadeOut();
                }
            }
        }

    }

    // ============================
    // =========== 功能函数
    // ============================

    /**
     * 最直白的switchJudge函数, 逐个分支分析具体参数之后决定跳转到哪个Activity
     * 记着: 这不是View, 这就是个Activity!!!
     */
    private void switchJudge() {
        // With no extras, every branch is skipped and only the ad, last-intent and login route
        // below applies.
        Bundle data = getIntent().getExtras();

        if (data != null) {
            // A restart after the service was killed goes to the launch screen with the whole
            // bundle, whether or not a screen is running.
            if (data.getBoolean("service_killed", false)) {
                ActivityNavigator.switchToLaunchActivity(this, data);
                return;
            }

            if (data.getBoolean("NotifyChat", false)) {
                // A single chat partner opens that chat. Several partners open the main activity
                // with arguments 0 and 1. With no current activity, either case falls through to
                // the later checks.
                if (!data.getBoolean("IsMultiObjMsg", false)) // 非多人聊天对象信息
                {
                    String hashKey = data.getString("NotifyChatHashKey");
                    String chatName = data.getString("NotifyChatName");

                    Logger.log("Notification enter Chat " + chatName + " "
                            + hashKey + " isConnectService --" +
                            "getMainApp().getActivityController().getCurrentActivity()： "
                            + getMainApp().getActivityController().getCurrentActivity());
                    if (getMainApp().getActivityController().getCurrentActivity() != null) {
                        ActivityNavigator.switchToChatActivity(this, hashKey, chatName);
                        // After the chat switch, the background process is told with a default
                        // activity message.
                        sendMessageToBackGroundProcess(ActivityMessage.createDefault());
                        return;
                    }
                } else          // 多人聊天对象信息
                {
                    if (getMainApp().getActivityController().getCurrentActivity() != null) {
                        ActivityNavigator.switchToMainActivity(this, 0, 1);
                        return;
                    }
                }
            }

            // Shared from another program (ShareZoneEntryActivity): into the zone, when signed in.
            if (data.getInt("share_state") == 2 && getMainApp().getActivityController().getCurrentActivity() != null) {
                ActivityNavigator.switchToZoneShareWebpageActivity(this, data.getString(Intent.EXTRA_SUBJECT),
                        data.getString(Intent.EXTRA_TEXT));
                return;
            }

            if (data.getBoolean("NotifyRTV", false)) {
                String hashKey = data.getString("NotifyHashKey");
                int state = data.getInt("NotifyState");

                if (getMainApp().getActivityController().getCurrentActivity() != null) {
                    ActivityNavigator.switchToRTVActivity(this, hashKey, state);
                    return;
                }
            }


            if (data.getBoolean("NotifyRemindDetail", false))        // 收到@消息Notify
            {
                // Unlike the other notification branches, this one always returns. With a running
                // screen it opens the remind detail; otherwise it goes to the launch screen with
                // the bundle.
                if (getMainApp().getActivityController().getCurrentActivity() != null) {
                    Logger.info("StartActivity : switch to Remind Detail with bundle");
                    ActivityNavigator.switchToRemindDetailActivity(this, data);
                    return;
                } else {
                    ActivityNavigator.switchToLaunchActivity(this, data);
                    return;
                }
            }


            if (data.getBoolean("download_success", false))        // 批量下载成功
            {
                // The U_DOWNLOAD directory is passed twice, as both the listed folder and the last
                // path argument.
                String localDir = this.getMainApp().getPathStore().getPath("U_DOWNLOAD");
                ActivityNavigator.switchToFileListActivity(this,
                        1, 2,
                        localDir,
                        getString(R.string.downloaded_file), localDir);
                return;
            }

            if (data.getBoolean("download_fail", false))        // 批量下载失败
            {
                // Download and upload failures both open the same progress screen, keyed by the
                // hashkey and fingerprint extras.
                ActivityNavigator.switchToFileProgressActivity(this,
                        data.getString("hashkey"),
                        data.getString("fingerprint"));
                return;
            }

            if (data.getBoolean("upload_fail", false))        // 批量上传失败
            {
                ActivityNavigator.switchToFileProgressActivity(this,
                        data.getString("hashkey"),
                        data.getString("fingerprint"));
                return;
            }

            // This branch does not return. After the background message and the update prompt,
            // routing goes on to the ad, last-intent and login route.
            if (data.getBoolean("NotifyDownloadUpdate", false)) // 显示业务更新通知
            {
                sendMessageToBackGroundProcess(BackgroundMessage.create(1));
                getMainApp().getUpdateManager().showUpdate(3);
            }
        } // end if(data != null)

        // An ad set for this start shows first; it goes on along the default route.
        String adId = com.norraVik.view.AdView.getPendingAd(getMainApp());
        if (adId != null) {
            ActivityNavigator.switchToAdActivity(this, adId);
            return;
        }

        // The intent the controller last recorded is reopened. The login screen opens only when
        // there is none.
        Intent lastIntent = getMainApp().getActivityController().getLastIntent();
        if (lastIntent != null) {
            ActivityNavigator.switchToIntent(this, lastIntent);
        } else {
            ActivityNavigator.switchToLoginActivity(this);
        }

    }
}
