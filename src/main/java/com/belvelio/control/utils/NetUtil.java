/*
 * Answers network questions for the app. The state checks all go through the active NetworkInfo
 * and count a network only when it is connected. The address methods read DhcpInfo from the Wi-Fi
 * manager and turn its ints into dotted text. Two probes test reachability: ping opens an HTTP
 * connection to the mobile backend host, and pingIpAddressTest times a reachability check to the
 * robot address saved in preferences.
 */
package com.belvelio.control.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvelio.library.urlconfig.UrlConstants;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Network state and the phone's LAN addresses. The addresses come from the Wi-Fi interface
 * (DhcpInfo); without one they are the loopback ones, 127.0.0.1 and 127.255.255.255.
 */
public class NetUtil {
    private static final String LOOPBACK_IP = "127.0.0.1";
    private static final String LOOPBACK_BROADCAST = "127.255.255.255";

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network or no connectivity service. Every caller reads null
        // as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean checkNet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    private static boolean isType(Context context, int type) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWIFIConnection(Context context) {
        return isType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMOBILEConnection(Context context) {
        return isType(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isEthernetConnection(Context context) {
        return isType(context, ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * @return -1 无网络, 0 移动网络, 1 其它 (Wi-Fi ...)
     */
    public static int getNetworkState(Context context) {
        if (!checkNet(context)) {
            return -1;
        }
        // Ethernet and any other non-mobile network count as 1, just like Wi-Fi.
        return isMOBILEConnection(context) ? 0 : 1;
    }

    /**
     * @return 0 无网络, 1 WIFI, 2 2G, 3 3G, 4 4G
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected non-mobile type, Ethernet included, reports 1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // The listed older subtypes give 2 and LTE gives 4. Every other subtype, UMTS, HSPA and
        // unknown ones alike, falls to 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    private static DhcpInfo dhcpInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wm == null ? null : wm.getDhcpInfo();
        // A zero ipAddress means Wi-Fi holds no address yet. Returning null sends callers to the
        // loopback values.
        return info == null || info.ipAddress == 0 ? null : info;
    }

    /**
     * DhcpInfo ints hold the address bytes low byte first.
     */
    private static String toIp(int ip) {
        // Shift binds tighter than &, so each term takes one byte. The top byte uses >>> so it
        // stays 0 to 255 without a mask. For example, 0x1701A8C0 gives 192.168.1.23.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    /**
     * 本机IP
     */
    public static String getIp(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? LOOPBACK_IP : toIp(info.ipAddress);
    }

    /**
     * 局域网广播地址 (robot discovery)
     */
    public static String getBroadcastIp(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? LOOPBACK_BROADCAST : toIp((info.ipAddress & info.netmask) | ~info.netmask);
    }

    /**
     * Whether the backend answers (any HTTP reply counts).
     */
    public static boolean ping() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(UrlConstants.Mobile.getHost()).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // Any response code, 404 or 500 included, counts as reachable. Only a failure to
            // connect or read within 3 seconds, or another exception, yields false.
            conn.getResponseCode();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Delay to the robot the map screen uses (pref "ip" of robotMap), as "delay=<ms>"; -1 when it
     * does not answer.
     */
    public static String pingIpAddressTest(Context context) {
        long delay = -1;
        try {
            String ip = com.belvelio.control.map.utils.FileUtils.getString(context, "ip", "");
            long start = System.currentTimeMillis();
            // Timing starts before name resolution, so a host name's lookup time is part of the
            // delay. An empty address skips the probe and leaves -1, giving "delay=-1".
            if (!TextUtils.isEmpty(ip) && InetAddress.getByName(ip).isReachable(1000)) {
                delay = System.currentTimeMillis() - start;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "delay=" + delay;
    }
}
