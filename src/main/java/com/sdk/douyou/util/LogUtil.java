/*
 * Gates Logcat output behind a static flag that starts off, so debug prints nothing until
 * setDebug(true). Each non-empty message is framed by separator lines under one tag.
 */
package com.sdk.douyou.util;

import android.util.Log;

/**
 * 调试日志输出
 *
 */
public class LogUtil {
    private static boolean debug = false;

    private static final String TAG = "DouYou";

    public static void setDebug(boolean isDebug){
        debug = isDebug;
    }

    public static void  debug(String str){
        if(debug&&!str.equals("")){
            Log.d(TAG, "==================");
            Log.d(TAG, str);
            Log.d(TAG, "==================");
        }
    }

}
