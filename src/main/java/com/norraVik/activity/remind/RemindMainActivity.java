/*
 * Shows the remind list, and while the cache's full refresh is not done it blocks the list with a
 * cancelable wait dialog and a polling thread. The thread checks every 100 ms through keepWaiting,
 * which dismisses the dialog and clears m_waitThread once the refresh is done or m_stopWait turns
 * false. About every 10 s it asks the background process for a full refresh again if the network
 * is up, or shows a single toast if it is down. Stopping the activity or canceling the dialog sets
 * m_stopWait false, which ends the loop.
 */
package com.norraVik.activity.remind;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.Logger;
import com.norraVik.manager.module.CacheManager;
import com.norraVik.manager.module.MessageFactory;
import com.norraVik.view.remind.RemindMainView;
import com.norraVik.widget.WaitDialog;

public class RemindMainActivity extends BaseActivity {

    private RemindMainView m_mainView = null;
    private WaitDialog m_waitDialog = null;
    private Thread m_waitThread = null;
    private CacheManager m_remindListFG = null;

    /**
     * 判断是否需要停止等待
     */
    private volatile boolean m_stopWait = false;

    /**
     * 当全量刷新请求发送后，经过的时间 单位ms
     */
    private int curTimeAfterPreSend = 0;
    /**
     * 全量刷新时，发送请求后多少时间后如果没收到回复，则重新发送
     */
    private static final int SEND_REFRESH_AFTER_TIME = 10000;

    //标记当没网络时，循环中只弹出一次Toast
    private boolean m_showNetDown = true;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(RemindMainActivity.class);
        super.onCreate(arg0);
        this.setReleaseOnSwitchOut(false);
        m_mainView = RemindMainView.newRemindMainView(this);
        setContentView(m_mainView);
        m_remindListFG = this.getMainApp().getCacheManager();
        m_waitDialog = new WaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("RemindMainActivity：判断是否完成全量刷新[" + m_remindListFG.isFullRefreshDone() + "]");
        if (!m_remindListFG.isFullRefreshDone()) {
            // Synchronized with keepWaiting, so the flag and m_waitThread are checked together
            // with the thread's exit under the same lock.
            synchronized (this) {
                this.m_stopWait = true;
                if (m_waitThread != null) {
                    // The earlier polling thread is still running and keeps its dialog.
                    return;
                }
            }
            this.m_showNetDown = true;
            // Starting at the threshold makes the first check, at 10100 ms after one 100 ms sleep,
            // send a request at once; the counter then resets to 0, so resends come every 100
            // ticks, about 10 s apart.
            this.curTimeAfterPreSend = SEND_REFRESH_AFTER_TIME;
            m_waitThread = new Thread(new Runnable() {
                public void run() {
                    while (keepWaiting()) {
                        try {
                            Thread.sleep(100);
                            curTimeAfterPreSend += 100;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (curTimeAfterPreSend >= SEND_REFRESH_AFTER_TIME) {
                            // A network type of 0 is treated as no network, which suppresses the
                            // refresh request for this round.
                            boolean netDown = getMainApp().getNetworkManager().getNetworkType() == 0 ? true : false;
                            if (netDown) {
                                if (m_showNetDown) {
                                    showToast(getResourceString(R.string.net_error_please_check));
                                    m_showNetDown = false; // 标记已经提示过了，因为循环中会多次检测，需要避免弹多个Toast
                                }
                            }
                            if (!netDown) {
                                m_showNetDown = true;
                            }
                            curTimeAfterPreSend = 0;
                            if (!netDown) {
                                notifyBGRefreshAll();
                            }
                        }
                    }
                }
            });
            final RemindMainActivity activity = this;
            m_waitDialog.show(this, getString(R.string.remind_wait_for_refresh_all), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    // Cancel finishes the activity with mode 2 and sets the flag false, so the
                    // thread's next check dismisses the dialog and exits.
                    ActivityNavigator.finishActivity(activity, 2);
                    m_stopWait = false;
                }
            });
            m_waitThread.start();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // 当Activity为显示的Activity时，设置为可以释放资源
        this.setReleaseOnSwitchOut(true);
        ActivityNavigator.finishActivity(this, 2);
        return true;
    }

    @Override
    protected boolean OnMenuKeyDown() {
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    /**
     * 通知后台进程进行全量刷新
     */
    public void notifyBGRefreshAll() {
        sendMessageToBackGroundProcess(MessageFactory.createRefreshAllMessage());
    }

    /**
     * 得到 RemindMainView
     */
    public RemindMainView getMainView() {
        return m_mainView;
    }

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
        // Ends the polling loop when the activity stops; the next onResume starts a new thread if
        // the refresh is still pending.
        m_stopWait = false;
    }

    /**
     * Loop check of the polling thread. When it stops waiting, it dismisses the dialog on the
     * worker thread, whether the refresh finished or the wait was stopped.
     */
    private synchronized boolean keepWaiting() {
        // Both conditions must hold to continue; m_waitThread is cleared under the same lock, so a
        // later onResume can start a fresh thread.
        if (!m_remindListFG.isFullRefreshDone() && m_stopWait) {
            return true;
        }
        m_waitDialog.dismiss();
        m_waitThread = null;
        return false;
    }
}
