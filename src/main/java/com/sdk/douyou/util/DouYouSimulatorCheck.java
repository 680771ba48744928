package com.sdk.douyou.util;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测
 */
public class DouYouSimulatorCheck {

    private static DouYouSimulatorCheck instance;

    public static DouYouSimulatorCheck getInstance() {
        if (instance == null) {
            instance = new DouYouSimulatorCheck();
        }
        return instance;
    }

    public boolean readSysProperty(Context context) {
        boolean simulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk_")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        LogUtil.debug("是否模拟器: " + simulator);
        return simulator;
    }
}
