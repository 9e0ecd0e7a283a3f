/*
 * Forwards wired-headset plug broadcasts to one listener: register() subscribes this receiver to
 * ACTION_HEADSET_PLUG on the stored context, each matching broadcast's "state" extra is handed to
 * the listener, and unregister() detaches it. register() must come before unregister() for the
 * latter to succeed; a failure there is logged rather than thrown.
 */
package com.norraVik.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 耳机插拔事件监听器
 */
public class HeadSetPlugReceiver extends BroadcastReceiver {

    private HeadSetStateListener listener;
    private Context context;

    public HeadSetPlugReceiver(Context context, HeadSetStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 注册耳机插拔事件监听
     */
    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(this, filter);
        Logger.debug("HeadSetPlugReceiver registerReceiver");
    }

    /**
     * 注销耳机插拔事件监听
     */
    public void unregister() {
        // Unregistering a receiver that is not registered, such as a second call or one without
        // register(), throws on Android; catching it lets callers invoke this unconditionally.
        try {
            context.unregisterReceiver(this);
            Logger.debug("HeadSetPlugReceiver unregisterReceiver");
        } catch (Exception e) {
            Logger.severeException("HeadSetPlugReceiver unregisterReceiver", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("HeadSetPlugReceiver onReceive");
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A missing extra yields -1, which is still passed on, so listeners may see values
            // other than 1 and 0.
            int state = intent.getIntExtra("state", -1);
            Logger.debug("HeadSetPlugReceiver state =" + state);
            // With a null listener the event is only logged and then dropped.
            if (listener != null) {
                listener.onHeadSetStateChanged(context, state);
            }
        }
    }

    /**
     * 耳机插拔注册事件实现接口
     */
    public interface HeadSetStateListener {

        /**
         * 耳机插拔事件监听
         * @param state 1表示插入,0表示拔出
         */
        void onHeadSetStateChanged(Context context, int state);
    }
}
