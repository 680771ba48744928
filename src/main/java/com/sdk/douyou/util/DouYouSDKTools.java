package com.sdk.douyou.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.sdk.douyou.fun.DouyouPluginFactory;

import java.io.IOException;
import java.io.InputStream;

public class DouYouSDKTools {

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text, String label) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, label + "：" + text + " 已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * 读取 manifest 的 meta-data
     */
    public static String getMetaData(Context context, String key) {
        Object value = DouyouPluginFactory.getInstance().getMetaData(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * assets 中是否有该文件
     */
    public static boolean isFileExists(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
