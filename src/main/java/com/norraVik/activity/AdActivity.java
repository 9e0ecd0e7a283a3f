/*
 * Shows a full-screen ad view and forwards resume and pause to it. Each time the window gains
 * focus it reports a statistic tagged with the ad id from the intent. If StartUpTimer holds a
 * positive cost, it also sends that cost with the current network type to the background process
 * and resets the timer. The back key is swallowed.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.norraVik.misc.Logger;
import com.norraVik.net.NetWorkStateMgr;
import com.norraVik.protocol.StatReportPacket;
import com.norraVik.util.StartUpTimer;
import com.norraVik.view.AdView;

public class AdActivity extends BaseActivity {
    private AdView adView;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AdActivity.class);
        super.onCreate(arg0);

        setReleaseOnSwitchOut(true);

        // create view and set
        adView = AdView.newInstance(this);
        setContentView(adView);
        // The full-screen flag is applied to the window after the view is set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null){
            adView.onResumeView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adView != null){
            adView.onPauseView();
        }
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        // do nothing here
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 统计获取启动时长
            getMainApp().getStatisticsManager().report(3, 3, 1, getIntent().getStringExtra("will_show_ad_id"));

            double startUpCost = StartUpTimer.getStartUpCost();
            // A cost of 0.0 or less returns here, so no packet is sent and the timer is not reset.
            if(startUpCost <= 0.0){
                Logger.log("startUp: 不统计启动耗时!");
                return;
            }

            StatReportPacket packet = StatReportPacket.create(1);
            int netType = NetWorkStateMgr.getCurrentNetType(this);
            packet.setStatType(4);
            packet.setNetType(netType);
            packet.setCost(startUpCost);
            sendMessageToBackGroundProcess(packet);
            Logger.log("startUp: 启动耗时为:" + startUpCost);
            // The timer is reset only after a packet has gone out.
            StartUpTimer.reset();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // Returning true without doing anything consumes back, so the ad cannot be closed with the
        // back key.
        return true;
    }

    @Override
    public void onBackActivity() {
        // do nothing
    }
}
