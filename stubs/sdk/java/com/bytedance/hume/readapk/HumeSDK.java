// Stand-in for Bytedance Hume's HumeSDK channel reader: no packed APK format for Hume is known here,
// so it reports no channel (null).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
