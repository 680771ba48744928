/*
 * Static helpers for an Activity's UI: showing toasts, capturing the screen into a PNG saved
 * through MediaStore, turning bitmaps into JPEG byte arrays under a size limit, sizing and placing
 * the Activity's window against the display, and converting between dp, sp and pixels. The
 * screenshot path runs getandSaveCurrentImage, which lays out the content root view through
 * getBitmapFromRootView, then reads the decor view's drawing cache and passes it to
 * saveImageToGallery. The URL form of compressImage shrinks by JPEG quality, scales to 150x150 and
 * finishes in bmpToByteArray. The class has no fields, so calls share no state.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class DYUIUtils {

    public static void showToast(Activity context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * capture screen
     */

    public static void getandSaveCurrentImage(Activity activity) {
        // Display width and height in pixels; the root view is forced to exactly this size before
        // its drawing cache is built.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        getBitmapFromRootView(activity.findViewById(android.R.id.content).getRootView(), w, h);
        View TempView = activity.getWindow().getDecorView();
        // The decor view's cache must be enabled before getDrawingCache can hand back a bitmap;
        // saveImageToGallery needs that bitmap to be non-null.
        TempView.setDrawingCacheEnabled(true);
        Bitmap bmp = TempView.getDrawingCache();
        saveImageToGallery(activity, bmp);
    }

    /**
     * @param rootView
     * @param width
     * @param height
     * @return A screenshot bitmap on success, null otherwise.
     */
    private static Bitmap getBitmapFromRootView(View rootView, int width, int height) {
        // Saves the view's caching flag, cache background color and alpha, forces the values
        // needed for a full opaque capture, and puts the saved values back on both return paths.
        if (rootView == null) {
            return null;
        }
        rootView.clearFocus();
        rootView.setPressed(false);
        boolean willNotCache = rootView.willNotCacheDrawing();
        rootView.setWillNotCacheDrawing(false);
        int color = rootView.getDrawingCacheBackgroundColor();
        // A background color of 0 makes the cache keep transparency instead of filling with a
        // solid color.
        rootView.setDrawingCacheBackgroundColor(0);
        float alpha = rootView.getAlpha();
        rootView.setAlpha(1.0f);
        // A cache built earlier used the old nonzero background, so it is thrown away to make
        // buildDrawingCache draw again with the new one.
        if (color != 0) {
            rootView.destroyDrawingCache();
        }
        // EXACTLY specs plus layout at the origin make the view fill width x height, so the cache
        // covers the whole display size.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rootView.layout(0, 0, width, height);
        rootView.buildDrawingCache();
        Bitmap cacheBitmap = rootView.getDrawingCache();
        if (cacheBitmap == null) {
            rootView.setAlpha(alpha);
            rootView.setWillNotCacheDrawing(willNotCache);
            rootView.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The drawing cache belongs to the view and is destroyed a few lines later, so the pixels
        // are copied into a bitmap the caller owns.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        rootView.setAlpha(alpha);
        rootView.destroyDrawingCache();
        rootView.setWillNotCacheDrawing(willNotCache);
        rootView.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    private static void saveImageToGallery(Context context, Bitmap bmp) {
        // Target folder is a subfolder of the public DCIM directory; mkdir creates only this last
        // level, so DCIM itself must already exist.
        File fileDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "HGGame");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }

        long timeStamp = System.currentTimeMillis();
        // The file name is the capture time in whole seconds, e.g. 1700000000123 ms gives
        // "1700000000.png"; two captures within the same second get the same name.
        String sec = timeStamp / 1000 + "";
        String name = sec + ".png";
        String fileName = fileDir + File.separator + name;

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        OutputStream outputStream = null;
        values.put(MediaStore.Images.ImageColumns.DATA, fileName);
        values.put(MediaStore.Images.ImageColumns.TITLE, name);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        // DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED are stored in
        // seconds, matching the units MediaStore expects for these columns.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeStamp);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeStamp / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeStamp / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        // The MediaStore row is created before any bytes are written; if the insert fails and
        // returns null, nothing is saved.
        Uri insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (insertedUri == null) {
            return;
        }

        try {
            outputStream = resolver.openOutputStream(insertedUri);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only SIZE is sent in the second update, taken from the length of the file at the path
        // recorded in DATA.
        values.clear();
        values.put(MediaStore.Images.ImageColumns.SIZE, new File(fileName).length());
        resolver.update(insertedUri, values, null, null);
    }

    /**
     * 压缩图片
     *
     * @param image
     * @param sizeLimit 压缩以后的大小
     * @return
     */
    public static byte[] compressImage(Bitmap image, int sizeLimit) {
        // Starts at JPEG quality 100, then retries at 90, 80 ... 0 while the size in whole
        // kilobytes still exceeds sizeLimit; the loop stops once options drops to -10, so the
        // output can stay above the limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;

        // Kilobytes use integer division, so with sizeLimit 32 a result of 33791 bytes (32 KB)
        // already ends the loop.
        while (baos.toByteArray().length / 1024 > sizeLimit && options >= 0) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次都减少10
        }

        ByteArrayInputStream isBm = null;
        Bitmap bitmap = null;
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        // The returned bytes are the last JPEG encoding from the loop.
        return baos.toByteArray();
    }

    /**
     * 压缩图片并缩放为150x150
     *
     * @param imageUrl   本地或者网络图片的路径
     * @param sizeLimit
     * @return
     */
    public static byte[] compressImage(String imageUrl, int sizeLimit) {
        byte[] b = null;
        // Any URL scheme java.net.URL can open is accepted; the stream is closed by
        // try-with-resources and an IOException leaves the result null.
        try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // Returns null when the bytes cannot be decoded as an image.
            if (image == null) {
                return b;
            }
            //ByteArrayOutputStream:类实现了一个输出流，其中的数据被写入一个byte数组
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            /**
             * image:源数据
             * JPEG：压缩格式
             * 100：品质
             * baos：体型压缩的目标
             */
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 90;

            while (baos.toByteArray().length / 1024 > sizeLimit && options >= 0) {
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;// 每次都减少10
            }

            ByteArrayInputStream isBm = null;
            Bitmap bitmap = null;
            isBm = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(isBm, null, null);
            // After quality reduction the image is decoded again and scaled to 150x150, which
            // discards the source aspect ratio.
            Bitmap bmatp = bitmap.createScaledBitmap(bitmap, 150, 150, true);
            image.recycle();
            // The final bytes are re-encoded by bmpToByteArray at quality 100, so their size is
            // not bounded by sizeLimit.
            b = bmpToByteArray(bmatp, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Bitmap转byte数组
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        int width;
        int height;
        // Picks the shorter side, so the output is the top-left square of the bitmap; a 300x200
        // source yields the 200x200 region starting at (0,0).
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
        // RGB_565 has no alpha channel, so transparent pixels lose their transparency in the JPEG.
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);

        // With needRecycle true the source bitmap is recycled here and the caller must not draw or
        // read it afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        target.compress(Bitmap.CompressFormat.JPEG, 100, output);

        target.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置Window大小
     */
    public static void setWindowSize(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Centers the window and sizes it from the display metrics; integer division runs before
        // the fractional multiply.
        wl.gravity = Gravity.CENTER;

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape, e.g. 1920x1080: width 1920 / 6 * 3 = 960, height 1080 / 3 = 360, times
            // 2.6 = 936.
            wl.width = activity.getResources().getDisplayMetrics().widthPixels / 6 * 3;
            wl.height = (int) ((activity.getResources().getDisplayMetrics().heightPixels) / 3 * 2.6);
        } else {
            // Portrait, e.g. 1080x1920: width 1080 / 3 = 360, times 2.5 = 900; height 1920 / 3 =
            // 640, times 1.5 = 960.
            wl.width = (int) ((activity.getResources().getDisplayMetrics().widthPixels) / 3 * 2.5);
            wl.height = (int) ((activity.getResources().getDisplayMetrics().heightPixels) / 3 * 1.5);
        }

        window.setAttributes(wl);
    }

    public static void setWindowSizeLEFT(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchors the window to the left at full display height; in landscape the width is 3/5 of
        // the display, e.g. 1920 / 5 * 3 = 1152.
        wl.gravity = Gravity.LEFT;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wl.width = activity.getResources().getDisplayMetrics().widthPixels / 5 * 3;
            wl.height = (activity.getResources().getDisplayMetrics().heightPixels);
        } else {
            wl.width = (int) ((activity.getResources().getDisplayMetrics().widthPixels) / 3 * 2.5);
            wl.height = (activity.getResources().getDisplayMetrics().heightPixels);
        }
        window.setAttributes(wl);
    }

    public static void setWindowSizeWidth(Activity activity, int width) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.LEFT;
        // Both orientations apply the same caller-given width and full display height.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wl.width = width;
            wl.height = (activity.getResources().getDisplayMetrics().heightPixels);
        } else {
            wl.width = width;
            wl.height = (activity.getResources().getDisplayMetrics().heightPixels);
        }
        window.setAttributes(wl);
    }

    /**
     * 判断一个list数据是否为空
     *
     * @param sources
     * @param <T>
     * @return
     */
    public static <T> boolean isEmpty(List<T> sources) {
        // A null list counts as empty, so callers can skip a separate null check.
        return ((sources == null) || (sources.size() == 0));
    }

    public static final int getWindowsHeight(Activity mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics into a fresh DisplayMetrics; only the pixel height
        // or width is returned.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static final int getWindowsWidth(Activity mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values, e.g. 10 dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds, e.g. 100 px at density 2.75 gives 36.36 + 0.5, cast to
        // 36.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity, which includes the user's font-size setting, so the result tracks
        // text scaling rather than plain density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dip2px2(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        // Unlike dip2px the result is cut toward zero without rounding, e.g. 10 dp at density 2.75
        // gives 27 here but 28 from dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Multiplies by scaledDensity and rounds to nearest, so sp values follow the user's
        // font-size setting.
        return (int) (spValue * fontScale + 0.5f);
    }

}
