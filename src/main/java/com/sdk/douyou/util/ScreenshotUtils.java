/*
 * Saves a screenshot of an activity as a PNG and announces it to the media scanner.
 * copytocustompicturelib names the file by the current time in seconds and places it in a folder
 * named after the app's label under getRealPath's root. Falcon then draws the activity into that
 * file, and the file's URI is broadcast so galleries can index it.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.jraska.falcon.Falcon;

import java.io.File;
import java.io.IOException;

public class ScreenshotUtils {
    /*保存截图，文件名为当前时间戳(秒)*/
    public static void copytocustompicturelib(Activity activity) throws IOException {
        // Whole seconds, e.g. 12345678 ms gives "12345.png", so two captures in the same second
        // target the same file.
        String fileName = System.currentTimeMillis()/1000+".png";
        File mfile = createFile(activity, ScreenshotUtils.getAppName(activity),fileName);

        Falcon.takeScreenshot(activity,mfile);
        Uri uri = Uri.fromFile(mfile);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
    }

    public static File createFile(Context context, String dirName, String fileName) throws IOException {
        final String root = getRealPath(context);
        final File sdCardFile = new File(root + "/" + dirName + "/");
        if (!sdCardFile.exists()) {
            sdCardFile.mkdirs();
        }

        final File targetFile = new File(sdCardFile, fileName);
        // An existing file is returned as is, not replaced.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        return targetFile;
    }

    public static String getRealPath(Context context) {
        String sdcard = Environment.getExternalStorageState();
        String path;
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            File sd = Environment.getExternalStorageDirectory();
            path = sd.getAbsolutePath();
            Log.i("swl", "recAudioPath1 = " + path);
        } else {
            path = context.getCacheDir().getPath();
            Log.i("swl", "recAudioPath2 = " + path);
        }
        return path;
    }

    //获取应用程序名称
    public static String getAppName(Context context)
    {
        PackageManager packageManager = null;

        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            String applicationName = applicationInfo.loadLabel(packageManager).toString();
            return applicationName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With an empty name, createFile builds root + "//", which resolves to the root
            // itself, so the screenshot lands directly there.
            return "";
        }
    }


}
