/*
 * Fans connectivity changes out to many listeners kept in a string-keyed map of weak references.
 * The constructor snapshots the current code with NetWorkStateMgr.getCurrentNetType and registers
 * on the Application context; each broadcast re-reads the code and, only when it differs from the
 * stored one, stores it and calls every still-reachable callback with the old and new codes.
 * Unlike NetWorkStateMgr, changes to or from unknown (-2) are reported too. Activity and view
 * helpers build keys as "ownerKey|function" and funnel into registerCallback and
 * unregisterCallback.
 */
package com.norraVik.net;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.norraVik.activity.BaseActivity;
import com.norraVik.util.AppConfig;
import com.norraVik.misc.Logger;
import com.norraVik.view.BaseView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class NetWorkStateMgrNew
        extends BroadcastReceiver {

    private Application app; // 全局上下文
    private int netState; // 上次网络状态

    // 网络状态变化回调接口
    private ConcurrentHashMap<String, WeakReference<NetStateCallback>> m_callBackMap;

    public NetWorkStateMgrNew(Application app) { // 构造函数
        this.app = app;
        m_callBackMap = new ConcurrentHashMap<String, WeakReference<NetStateCallback>>();
        // Reading the code before registering means the first report is a real change from this
        // snapshot, not the initial state.
        netState = NetWorkStateMgr.getCurrentNetType(app);
        registerReceiver();
    }

    public void registerReceiver() { // 注册网络状态广播事件
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // With a null app nothing is registered and no broadcasts arrive, so netState stays at the
        // constructor's snapshot.
        if (app == null) {
            Logger.warn("NetWorkStateMgrNew registerReceiverm MainApp null");
            return;
        }

        try {
            app.registerReceiver(this, intentFilter);
            Logger.logFormat("registerReceiver %d", System.currentTimeMillis());
        } catch (Exception e) {
            Logger.severeException("NetWorkStateMgrNew registerReceiver catch exception!", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int newState = NetWorkStateMgr.getCurrentNetType(app);
        Logger.logFormat("onReceive netStateChange, (%d -> %d)", netState, newState);
        Logger.print("NetWorkStateMgrNew onReceive mCurNetState:" + netState + " newState:" + newState);
        // Broadcasts that leave the code unchanged, such as repeated deliveries while staying on
        // Wi-Fi, produce no notification. Example: stored 0 and new 5 notifies (0, 5) and stores
        // 5.
        if (newState != netState) { // 如有状态变化,则通知事件处理器
            int oldState = netState;
            // netState is updated before notifying so a callback that calls getNetState already
            // sees the new code.
            netState = newState; // 记录新状态
            notifyNetChange(oldState, newState);
        }
    }

    private void notifyNetChange(int oldState, int newState) { // 通知网络变化
        if (m_callBackMap == null) {
            return;
        }
        Logger.debug("NetWorkStateMgrNew notifyNetChange oldState:" + oldState + " newState:" + newState + " size:" + m_callBackMap.size());

        WeakReference<NetStateCallback> callback_weak;
        // ConcurrentHashMap iterators do not throw on concurrent modification, so callbacks may
        // register or unregister during the loop; such changes may or may not be seen in this
        // pass.
        for (Iterator<WeakReference<NetStateCallback>> it = m_callBackMap.values().iterator(); it
                .hasNext(); ) {
            callback_weak = it.next();
            if (callback_weak == null) {
                continue;
            }
            NetStateCallback calback = callback_weak.get();
            // A referent cleared by the garbage collector is skipped, but its entry stays in the
            // map until its key is unregistered.
            if (calback == null) {
                continue;
            }
            // Each callback's exception is caught so one failing listener does not stop the rest.
            try {
                calback.onNetStateChanged(oldState, newState);
            } catch (Exception e) {
                Logger.severeException("NetWorkStateMgrNew notifyNetChange", e);
            }
        }
    }

    /**
     * 获取当前网络状态
     */
    public int getNetState() {
        return netState;
    }

    public void registerActivityCallback(BaseActivity act,
                                         String keyFunction,
                                         NetStateCallback callback) {
        if (act == null) {
            if (AppConfig.isDebugMode()) {
                Logger.severe("NetWorkStateMgrNew act:" + act
                        + " keyFunction:" + keyFunction);
            }
            return;
        }

        // The key combines the activity's key with keyFunction, so one activity can hold several
        // callbacks under different function names.
        registerCallbackWithKey(act.getActivityKey(), keyFunction, callback);
    }

    /**
     * 注册网络状态变化回调函数
     *
     * @param v           调用的视图
     * @param keyFunction 功能名
     * @param callback    回调接口
     */
    public void registerViewCallback(BaseView v,
                                     String keyFunction,
                                     NetStateCallback callback) {
        if (v == null) {
            if (AppConfig.isDebugMode()) {
                Logger.severe("NetWorkStateMgrNew view:" + v
                        + " keyFunction:" + keyFunction);
            }
            return;
        }

        registerCallbackWithKey(v.getViewKey(), keyFunction, callback);
    }


    public void registerCallbackWithKey(String keyActOrView,
                                        String keyFunction,
                                        NetStateCallback callback) {
        // Both key parts must be non-empty; otherwise the request is dropped, with a log only in
        // debug mode.
        if (TextUtils.isEmpty(keyActOrView)
                || TextUtils.isEmpty(keyFunction)) {
            if (AppConfig.isDebugMode()) {
                Logger.severe("NetWorkStateMgrNew key null keyActOrView:" + keyActOrView
                        + " functionKey:" + keyFunction);
            }
            return;
        }

        if (callback == null) {
            if (AppConfig.isDebugMode()) {
                Logger.severe("NetWorkStateMgrNew callback null keyActOrView:" + keyActOrView
                        + " functionKey:" + keyFunction);
            }
            return;
        }

        // Example: owner key "main" and function "reload" give "main|reload"; the unregister path
        // builds the same string, so both sides must use identical parts.
        registerCallback(keyActOrView + "|" + keyFunction, callback);
    }

    /**
     * 注册网络状态变化回调函数
     *
     * @param key      回调的键
     * @param callback 回调接口
     */
    public void registerCallback(String key,
                                 NetStateCallback callback) {
        Logger.print("NetWorkStateMgrNew registerCallback key:" + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (callback == null) {
            Logger.print("NetWorkStateMgrNew registerCallback callback null");
            return;
        }


        // Only a weak reference is kept, so the caller must hold the callback strongly for as long
        // as it should fire; an anonymous callback referenced nowhere else can be collected and
        // silently stop receiving events. Registering an existing key replaces its callback.
        m_callBackMap.put(key,
                new WeakReference<NetStateCallback>(callback));
    }

    public void unregisterCallback(String key) {
        Logger.print("NetWorkStateMgrNew unReisterCallback key:" + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Removing a key that is absent does nothing.
        m_callBackMap.remove(key);
    }

    public void unregisterActivityCallback(BaseActivity act, String keyFunction) {
        if (act == null) {
            if (AppConfig.isDebugMode()) {
                Logger.severe("NetWorkStateMgrNew act:" + act
                        + " keyFunction:" + keyFunction);
            }
            return;
        }
        // Mirrors registerActivityCallback, so the same activity key and function name remove the
        // matching entry.
        unregisterCallbackWithKey(act.getActivityKey(), keyFunction);
    }

    public void unregisterViewCallback(BaseView v, String keyFunction) {
        if (v == null) {
            if (AppConfig.isDebugMode()) {
                Logger.severe("NetWorkStateMgrNew view:" + v
                        + " keyFunction:" + keyFunction);
            }
            return;
        }
        unregisterCallbackWithKey(v.getViewKey(), keyFunction);
    }

    public void unregisterCallbackWithKey(String keyActOrView, String keyFunction) {
        if (TextUtils.isEmpty(keyActOrView)
                || TextUtils.isEmpty(keyFunction)) {
            if (AppConfig.isDebugMode()) {
                Logger.severe("NetWorkStateMgrNew key null keyActOrView:" + keyActOrView
                        + " functionKey:" + keyFunction);
            }
            return;
        }

        unregisterCallback(keyActOrView + "|" + keyFunction);
    }
}
