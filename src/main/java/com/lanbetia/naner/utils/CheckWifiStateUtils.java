/*
 * Static helpers that read the device's network state from Android's ConnectivityManager and
 * WifiManager; none of them keeps state between calls. The Wi-Fi check needs two things: the Wi-Fi
 * radio is enabled, and the active network is a connected Wi-Fi network. The security check
 * matches the current connection against the latest scan results by both SSID and BSSID, then
 * reads that entry's capabilities string. Paths that return or compare the SSID first strip the
 * double quotes the platform puts around the name.
 */
package com.lanbetia.naner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Wifi检测工具类
 */

public class CheckWifiStateUtils {


    /**
     * 获取wifi的连接状态
     *
     * @return
     */
    public static boolean checkWifi(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns false while the Wi-Fi radio is off, even if an active network exists; both the
        // radio and the connected Wi-Fi type must hold.
        if (wifiManager.isWifiEnabled()) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                return (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        && (networkInfo.isConnected());
            }
        }
        return false;
    }

    /**
     * 获取网络是否连接
     *
     * @param context
     * @return 网络是否连接
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cManager.getActiveNetworkInfo();
        // Uses isAvailable rather than isConnected, so a network that could connect but has not
        // yet done so still counts; a null active network means false.
        return nInfo != null && nInfo.isAvailable();
    }

    public static boolean checkWifiSecurity(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        String bssid = wifiInfo.getBSSID();
        //wifi当前的ssid是带有双引号的，所以截掉前后两个双引号
        if (ssid.startsWith("\"")) {
            // Only the leading quote is checked, and one character is then dropped from each end,
            // so "Home" with quotes becomes Home, ready to compare with scan-result SSIDs.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // 获得周围扫描到的wifi，其实是个wifi列表
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // The first scan entry matching both SSID and BSSID decides the answer. If no entry
        // matches, for example because the scan list is stale, the loop ends and the method
        // returns false.
        for (ScanResult scanResult : scanResults) {
            // 通过对比周围wifi的ssid和bssid，确定当前wifi是否存在
            if (scanResult.SSID.equals(ssid) && scanResult.BSSID.equals(bssid)) {
                Log.d("TianXin", "Go In If");
                // 加密方式，包含wep或者wpa即为加密网络
                String security = scanResult.capabilities;
                // Any of these substrings in a capabilities string such as [WPA2-PSK-CCMP][ESS]
                // counts as a secured network; an entry that matches none of them is treated as
                // open.
                if (security.contains("WPA2-PSK")
                        || security.contains("WPA-PSK")
                        || security.contains("EAP")
                        || security.contains("SAE")
                        || security.contains("WEP")) {// 这些都要验证密码
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前连接wifi的SSID
     *
     * @param context
     * @return
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        //wifi当前的ssid是带有双引号的，所以截掉前后两个双引号
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static int getWifiIp(Context context) {
        int ip = 0;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns the raw int that WifiInfo reports, not a dotted address string; callers must
        // convert it themselves.
        ip = wifiInfo.getIpAddress();
        return ip;
    }

}
