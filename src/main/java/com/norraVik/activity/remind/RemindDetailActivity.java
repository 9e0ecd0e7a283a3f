/*
 * Shows the detail page of the current remind held in the shared cache manager and decides where
 * to go when leaving it. onResume either leaves at once when the cache has no data, or fills the
 * view and applies any extras from the launching intent. onBasePause saves or clears the draft and
 * tells the background side the detail was left. switchActivityBack picks the next screen from the
 * activity controller's stack, and a flag lets its body run at most once per instance.
 * m_currentState records whether the last exit was a pause or a stop with this activity still on
 * top.
 */
package com.norraVik.activity.remind;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.data.ChatSessionInfo;
import com.norraVik.misc.Logger;
import com.norraVik.manager.module.CacheManager;
import com.norraVik.view.remind.RemindDetailView;

public class RemindDetailActivity extends BaseActivity {
    private RemindDetailView m_remindDetailView = null;
    private CacheManager m_remindFG = null;
    /**
     * Holds one of the STATE_ values below: STATE_NORMAL on resume, STATE_SWITCH_ACTIVITY on
     * pause, and STATE_PRESS_HOME on stop when this activity is still the top one.
     */
    private int m_currentState = 0;
    public static int STATE_NORMAL = 0;
    public static int STATE_PRESS_HOME = 1;
    public static int STATE_SWITCH_ACTIVITY = 2;
    // 设置是否需要保存草稿
    private boolean m_isNeedSaveDraft = true;
    /**
     * Set true on the first switchActivityBack call and not cleared anywhere in this class, so
     * later calls do nothing.
     */
    private boolean m_isRepeatCallBack = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("remindDetail : onCreate");
        preCreate(RemindDetailActivity.class);
        super.onCreate(savedInstanceState);
        m_remindFG = this.getMainApp().getCacheManager();
        // 当Activity为显示的Activity不在进行切换时，设置为可以释放资源
        setReleaseOnSwitchOut(true);
        m_remindDetailView = RemindDetailView.newRemindDetailView(this);
        setContentView(m_remindDetailView);
    }

    /**
     * In display mode 1 this tells the background side that the detail was entered, and asks for a
     * single-remind refresh while the full refresh is unfinished; the detail data is set in every
     * mode.
     */
    private void processViewSetting() {
        if (m_remindFG.getDisplayMode() == 1) {
            m_remindDetailView.notifyBGEnterDetail(m_remindFG.getCurrentRemind().getId());
            if (!m_remindFG.isFullRefreshDone()) {
                m_remindDetailView.notifyBGRefreshOneRemind(m_remindFG.getCurrentRemind().getId());
            }
        }
        m_remindDetailView.setDetailData();
    }

    @Override
    public void onResume() {
        // Without ready cache data there is nothing to show, so the activity navigates away
        // instead of filling the view; super.onResume still runs in both branches.
        if (!m_remindFG.isDataReady()) {
            switchActivityBack();
        } else {
            processViewSetting();
            m_currentState = STATE_NORMAL;
            if (m_remindDetailView != null) {
                m_remindDetailView.setViewData();
                m_remindDetailView.scrollToTop();
            }
            // 进入 判断是否有群组成员变更
            Bundle data = this.getIntent().getExtras();
            // Any non-null extras bundle is treated as a target-name update and handed to the
            // view.
            if (data != null) {
                m_remindDetailView.putTargetExistName(data);
                m_remindDetailView.notifyTargetChanged(true);
            }
        }
        super.onResume();
    }

    @Override
    protected boolean onBackKeyDown() {
        this.m_remindDetailView.pressBackToRemindMain();
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    /**
     * 得到Activity当前所处的状态
     */
    public int getActivityState() {
        return m_currentState;
    }


    //设置是否保存草稿
    public void setNeedSaveDraft(boolean needSave) {
        m_isNeedSaveDraft = needSave;
    }

    // 防止重复切换Activity
    public void switchActivityBack() {
        if (!m_isRepeatCallBack) {
            if (m_remindFG.getDisplayMode() == 1) {
                m_remindDetailView.notifyBGLeaveDetail();
            }
            m_isRepeatCallBack = true;
            Logger.d("----- stack log -----------");
            this.getMainApp().getActivityController().printStack();
            Logger.d("----- stack end -----------");
            // Chooses the destination: with no previous intent the activity is finished with mode
            // 2; if the last activity was ChatActivity, the last chat is opened when the session
            // info is valid, otherwise the chat screen; any other activity is restored from its
            // saved intent.
            String topAct = this.getMainApp().getActivityController()
                    .getLastActivityName();
            Intent topIntent = this.getMainApp().getActivityController()
                    .getPreviousIntent();
            this.getMainApp().getActivityController().printStack();
            if (topIntent == null) {
                ActivityNavigator.finishActivity(this, 2);
            } else if (ChatActivity.class.getName().equals(topAct)) {
                ChatSessionInfo chatSessionInfo = this.getMainApp()
                        .getDbManager();
                if (chatSessionInfo.isValid()) {
                    ActivityNavigator.openChat(this, chatSessionInfo.getLastChatId(), "");
                } else {
                    ActivityNavigator.openChatActivity(this);
                }
            } else {

                Logger.d("RemindDetail : switch to last activity " + topAct);
                ActivityNavigator.switchToIntent(this, topIntent);
            }
        }
    }

    @Override
    protected void onBasePause() {
        // Set first, so getActivityState already reports a switch while the draft is being saved.
        m_currentState = STATE_SWITCH_ACTIVITY;

        // 暂停时保存草稿
        if (m_remindFG.getCurrentRemind() != null) {
            // The cache's draft is kept only when saving is enabled and the view reports edits;
            // otherwise saveDraft is called with null for the same remind id.
            if (m_isNeedSaveDraft && m_remindDetailView.isEdited()) {
                this.m_remindFG.saveDraft(m_remindFG.getCurrentRemind()
                        .getId(), this.m_remindFG.getDraft());
            } else {
                this.m_remindFG.saveDraft(m_remindFG.getCurrentRemind()
                        .getId(), null);
            }
        }
        if (m_remindFG.getDisplayMode() == 1) {
            m_remindDetailView.notifyBGLeaveDetail();
        }
        // A pending load is stopped and the cache's waiting flag cleared, so the flag does not
        // stay set after leaving the page.
        if (m_remindDetailView.isInWaitingLoading()) {
            m_remindDetailView.stopWaiting();
            m_remindFG.setWaiting(false);
        }
    }

    @Override
    protected void onBaseStop() {
        String topActName = this.getMainApp().getActivityController().getTopActivityKey();
        // A null top key counts as still on top; for example, a top key equal to this class name
        // means no other activity came up, so the stop is recorded as STATE_PRESS_HOME.
        boolean flag = topActName == null ? true : topActName.equals(RemindDetailActivity.class.getName());
        if (flag) {
            m_currentState = STATE_PRESS_HOME;
        }
        if (m_remindDetailView.isInWaitingLoading()) {
            m_remindDetailView.stopWaiting();
            // The cache waiting flag is cleared only in that case; when another activity is on top
            // it is left as it is.
            if (flag) {
                m_remindFG.setWaiting(false);
            }
        }
    }
}
