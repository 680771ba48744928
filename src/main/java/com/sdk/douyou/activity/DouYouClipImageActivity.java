package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像裁剪页面：type 1 圆形框，其它方形框；确定后按居中正方形裁剪
 */
public class DouYouClipImageActivity extends Activity implements View.OnClickListener {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_clip_image"));
        int type = getIntent().getIntExtra("type", 1);
        ImageView clipView1 = findViewById(ResourceUtil.getId(this, "clipViewLayout1"));
        ImageView clipView2 = findViewById(ResourceUtil.getId(this, "clipViewLayout2"));
        ImageView clipView = type == 1 ? clipView1 : clipView2;
        (type == 1 ? clipView2 : clipView1).setVisibility(View.GONE);
        clipView.setVisibility(View.VISIBLE);
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            clipView.setImageBitmap(bitmap);
        } catch (Exception e) {
            LogUtil.debug("图片读取失败：" + e.getMessage());
        }
        findViewById(ResourceUtil.getId(this, "bt_ok")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "bt_ok")) {
            clip();
        } else if (v.getId() == ResourceUtil.getId(this, "btn_cancel")) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    // 裁剪居中正方形，保存到缓存目录
    private void clip() {
        try {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            LogUtil.debug("图片裁剪失败：" + e.getMessage());
            Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
    }
}
