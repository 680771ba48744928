package com.sdk.douyou.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.inspector.WindowInspector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 截图: 当前界面及其上方的窗口(对话框)
 */
public class FalconUtils {

    public static void takeScreenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            throw new IOException("界面尚未布局");
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 叠加在界面之后打开的窗口，如账号密码对话框
            List<View> views = WindowInspector.getGlobalWindowViews();
            int[] base = new int[2];
            int[] loc = new int[2];
            decor.getLocationOnScreen(base);
            int start = views.indexOf(decor);
            for (int i = start + 1; start >= 0 && i < views.size(); i++) {
                View view = views.get(i);
                if (!view.isShown() || view.getWidth() <= 0) {
                    continue;
                }
                view.getLocationOnScreen(loc);
                canvas.save();
                canvas.translate(loc[0] - base[0], loc[1] - base[1]);
                view.draw(canvas);
                canvas.restore();
            }
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        bitmap.recycle();
    }
}
