package com.sdk.douyou.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jxp.android.support.v4.content.FileProvider;

/**
 * 下载游戏安装包并安装
 */
public class DownloadApkTool {

    private static DownloadApkTool instance;

    public static DownloadApkTool getInstance() {
        if (instance == null) {
            instance = new DownloadApkTool();
        }
        return instance;
    }

    public void showDownloadProgressDialog(final Activity activity, final String url) {
        // 网页的 JS 调用在后台线程，对话框须在主线程创建
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startDownload(activity, url);
            }
        });
    }

    private void startDownload(final Activity activity, final String url) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("下载中…");
        dialog.setCancelable(false);
        dialog.setMax(100);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(activity, url, dialog);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            install(activity, file);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.debug("下载失败: " + e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private File download(final Activity activity, String url, final ProgressDialog dialog) throws Exception {
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, name == null || name.isEmpty() ? "game.apk" : new File(name).getName());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress > last) {
                        last = progress;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
        return file;
    }

    private void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
