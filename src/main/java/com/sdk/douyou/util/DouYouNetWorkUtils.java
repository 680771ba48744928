package com.sdk.douyou.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DouYouNetWorkUtils {

    private static String phoneIp = "";

    /**
     * 获取本机 IPv4 地址并缓存
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        phoneIp = address.getHostAddress();
                        return phoneIp;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug("获取IP失败: " + e);
        }
        return phoneIp;
    }

    public static String getPhoneIp() {
        return phoneIp;
    }
}
