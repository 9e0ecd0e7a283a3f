/*
 * Classifies the active connection into integer codes (-2 unknown, -1 none, 0 Wi-Fi, 2 Ethernet,
 * 3/4/5 for 2G/3G/4G mobile) through static helpers, and as a connectivity receiver tracks that
 * code over time. The constructor registers for CONNECTIVITY_ACTION, which immediately takes a
 * first reading; each later broadcast re-reads the code through updateNetState and refreshNetType,
 * caches it with a log name, and fires the single callback when a known code turns into a
 * different known one. That change also sets a sticky flag polled with hasNetChanged and reset
 * with clearNetChanged, while isNetAvailable bypasses the cache and asks ConnectivityManager
 * directly.
 */
package com.norraVik.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.norraVik.misc.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

// 网络状态广播
public class NetWorkStateMgr extends BroadcastReceiver {
    // 上下文
    private Context context = null;
    // 连接管理器
    private android.net.ConnectivityManager connectivityManager = null;
    // 上次网络状态, 启动时认为是未知状态
    private int currentNetType = -2;
    // 网络状态是否有变化
    private boolean netChanged = false;
    // 上次网络是否有效, 启动时认为无效
    private boolean netAvailable = false;
    // 当前网络连接名称. 用于纪录日志
    private String netTypeName = "None";
    // 网络状态变化回调接口
    private NetStateCallback callback = null;

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param callback     网络状态变化回调
     */
    public NetWorkStateMgr(Context context, NetStateCallback callback) {
        this.context = context;
        this.callback = callback;
        this.connectivityManager = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registration also performs the first updateNetState; because currentNetType starts at
        // -2, that first reading is stored without calling the callback. context must be assigned
        // before this call.
        registerReceiver();
    }

    /**
     * 获取当前网络类型
     *
     * @return -2:未知  -1:无可用网络  0:WIFI  2:以太网  3:2G  4:3G  5:4G
     */
    public static int getCurrentNetType(Context context) {
        // Without a context no service lookup is possible, so the result is -2 (unknown) rather
        // than -1 (no network).
        if (context == null) {
            Logger.warn("check net state error,context is null");
            return -2;
        }
        android.net.ConnectivityManager conn = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo netInfo = null;

        // If the lookup throws, netInfo stays null and the method reports -1, the same as having
        // no connection.
        try {
            netInfo = conn.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.warnException("NetWorkStateMgr getCurrentNetWorkType", e);
        }

        int netState = -1;
        if (netInfo == null || !netInfo.isConnected()) {
            return netState;
        }
        int type = netInfo.getType();
        // Ethernet gets 2 here and every other type -2; Wi-Fi and mobile overwrite it below, so
        // other types such as Bluetooth end as unknown.
        netState = type == android.net.ConnectivityManager.TYPE_ETHERNET ? 2 : -2;

        if (type == android.net.ConnectivityManager.TYPE_WIFI) {
            netState = 0;
        } else if (type == android.net.ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            int networkType = tm.getNetworkType();
            // Mobile radio types are grouped by generation: the 2G family yields 3, the 3G/3.5G
            // family 4 and LTE 5.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_EDGE: // 2.75G
                case TelephonyManager.NETWORK_TYPE_GPRS: //2.5G
                case TelephonyManager.NETWORK_TYPE_1xRTT: //1xRTT
                case TelephonyManager.NETWORK_TYPE_CDMA: //CDMA Ver.1
                case TelephonyManager.NETWORK_TYPE_IDEN: //iDEN
                    netState = 3;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
                case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G
                case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.75
                case TelephonyManager.NETWORK_TYPE_HSPA: //HSPA
                case TelephonyManager.NETWORK_TYPE_EVDO_0: //EV-DO Ver.0
                case TelephonyManager.NETWORK_TYPE_EVDO_A: //EV-DO Ver.A
                case TelephonyManager.NETWORK_TYPE_EVDO_B: //EV-DO Ver.B
                case TelephonyManager.NETWORK_TYPE_HSPAP: //HSPA+
                case TelephonyManager.NETWORK_TYPE_EHRPD: //eHRPD, CDMA的HPRD的更高级升级版
                    netState = 4;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:// 3.9G+
                    netState = 5;
                    break;
                default://其他情况
                    // Radio type constants with values above LTE are counted as 4G (5); lower
                    // unlisted ones, such as NETWORK_TYPE_UNKNOWN, are logged and reported as -2.
                    if (networkType > TelephonyManager.NETWORK_TYPE_LTE) {
                        netState = 5;
                    } else {
                        Logger.error("netWorkStateMgr no default NetworkType = " + tm.getNetworkType());
                        netState = -2;
                    }
                    break;
            }
        }
        return netState;
    }

    /**
     * Converts the type code to a generation number: 2G/3G/4G codes give 2, 3 and 4, Wi-Fi and
     * Ethernet give 1, and no network or unknown give 0. For example an HSPA link gives code 4 and
     * so generation 3.
     */
    public static int getNetGeneration(Context context) {
        switch (getCurrentNetType(context)) {
            case 3:
                return 2;

            case 4:
                return 3;

            case 5:
                return 4;

            case 0:
            case 2:
                return 1;

            default:
                return 0;
        }
    }

    /**
     * Wi-Fi and Ethernet both report as "WI-FI"; no network (-1) and unknown (-2) fall to the
     * default branch, are logged and keep "unknown".
     */
    public static String getNetTypeString(Context context) {
        String netWorkString = "unknown";
        int netType = getCurrentNetType(context);
        switch (netType) {
            case 2:
            case 0:
                netWorkString = "WI-FI";
                break;
            case 3:
                netWorkString = "2G";
                break;
            case 4:
                netWorkString = "3G";
                break;
            case 5:
                netWorkString = "4G";
                break;
            case 6:
                netWorkString = "WAP";
                break;
            default:
                Logger.print("getNetworkString mCurNetStateInt:" + netType + " netWorkString:" + netWorkString);
                break;
        }

        return netWorkString;
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first IPv4
     * address that is not loopback; IPv6 addresses are skipped. If none matches or enumeration
     * throws, the empty string is returned.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 注册网络状态广播事件
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // If registration throws, the method returns before updateNetState, so the cached code
            // keeps its previous value (-2 on first use).
            context.registerReceiver(this, intentFilter);
            Logger.logFormat("registerReceiver %d", System.currentTimeMillis());
        } catch (Exception e) {
            Logger.warn("NetWorkStateMgr registerReceiver catch exception : " + e.getMessage());
            return;
        }
        // Takes a reading right after registering, so the cache reflects the network as of
        // registration.
        updateNetState();
    }

    public void unregisterReceiver() {
        try {
            // Throws when this receiver is not registered, for example after a failed
            // registerReceiver or a second unregister; the exception is caught and logged.
            context.unregisterReceiver(this);
            Logger.logWithTag("kestrel", "unRegisterReceiver %d", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logWithTag("kestrel", "unregister catch exp: " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 更新网络状态
        updateNetState();
    }

    /**
     * 更新网络状态
     */
    private void updateNetState() {
        // 记住旧的网络状态
        int prevState = currentNetType;
        // prevState is captured before this call because refreshNetType overwrites currentNetType.
        refreshNetType();
        Logger.error("NetStateReceiver network type " + netTypeName);

        // 设置网络可用状态
        netAvailable = (currentNetType != -1);
        if (!netAvailable) {
            Logger.error("network down");
        }

        // 如有状态变化,则通知事件处理器
        if (prevState != -2 && currentNetType != -2 && currentNetType != prevState) {
            if (callback != null) {
                callback.onNetStateChanged(prevState, currentNetType);
            } else {
                Logger.warn("NetWorkStateMgrChangeCallBack is null");
            }

            // Set even when no callback exists; it stays true until clearNetChanged, so several
            // changes between polls show as one.
            netChanged = true;
            Logger.warn("network change to " + netTypeName);
        }
    }

    /**
     * 刷新当前网络类型及其名称
     */
    private void refreshNetType() {
        Logger.logWithTag("kestrel", "start m_currentNet = " + currentNetType);
        currentNetType = getCurrentNetType(context);
        Logger.logWithTag("kestrel", "end m_currentNet = " + currentNetType);

        // Maps the cached code to the label used in log lines such as "network change to ...";
        // codes outside the table, including -2, become NET_NOT_DEF.
        switch (currentNetType) {
            case 0:
                netTypeName = "WIFI";
                break;
            case -1:
                netTypeName = "NET_DOWN";
                break;
            case 3:
                netTypeName = "MOBILE_2G";
                break;
            case 4:
                netTypeName = "MOBILE_3G";
                break;
            case 5:
                netTypeName = "MOBILE_4G";
                break;
            case 1:
                netTypeName = "MOBILE";
                break;
            case 2:
                netTypeName = "ETH";
                break;
            default:
                netTypeName = "NET_NOT_DEF";
                break;
        }
    }

    /**
     * 是否变化过
     */
    public boolean hasNetChanged() {
        // True once any known-to-known change has been seen since construction or the last
        // clearNetChanged.
        return netChanged;
    }

    /**
     * 清除状态变化标志
     */
    public void clearNetChanged() {
        netChanged = false;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetAvailable() {
        android.net.NetworkInfo netInfo = null;
        try {
            // Queries live state instead of the cached code, so it can differ from
            // getCurrentNetState between broadcasts; a throwing lookup leaves netInfo null and
            // gives false.
            netInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.warnException("NetWorkStateMgr isNetAvailable", e);
        }
        return (netInfo != null) && netInfo.isConnected();
    }

    /**
     * 获取当前网络状态
     *
     * @return -2:未知 -1:无可用网络 0:WIFI 2:以太网 3:2G 4:3G 5:4G
     */
    public int getCurrentNetState() {
        // Cached code from the last broadcast or registration, not a fresh query.
        return this.currentNetType;
    }

    /**
     * 当前网络类型名
     */
    public String getNetTypeName() {
        String typeName;
        // Computed from currentNetType with the same table as refreshNetType, so it matches
        // netTypeName whenever both run on the same value.
        switch (currentNetType) {
            case 0:
                typeName = "WIFI";
                break;
            case -1:
                typeName = "NET_DOWN";
                break;
            case 3:
                typeName = "MOBILE_2G";
                break;
            case 4:
                typeName = "MOBILE_3G";
                break;
            case 5:
                typeName = "MOBILE_4G";
                break;
            case 1:
                typeName = "MOBILE";
                break;
            case 2:
                typeName = "ETH";
                break;
            default:
                typeName = "NET_NOT_DEF";
                break;
        }
        return typeName;
    }

    public boolean isWifiConnected() {
        // Ethernet (2) counts as well as Wi-Fi (0), judged from the cached code.
        return getCurrentNetState() == 0 || getCurrentNetState() == 2;
    }

    public static boolean isWifiNetwork(Context context) {
        // Same test as isWifiConnected but on a fresh reading, so it works without an instance.
        int netType = getCurrentNetType(context);
        Logger.debug("NetWorkStateMgr.isWifiNetWork: [" + netType + "]");
        return netType == 0 || netType == 2;
    }

    public static boolean isWifiType(int netType) {
        // Applies the Wi-Fi-or-Ethernet test to a code already obtained, such as the arguments
        // passed to onNetStateChanged.
        return netType == 0 || netType == 2;
    }

}
