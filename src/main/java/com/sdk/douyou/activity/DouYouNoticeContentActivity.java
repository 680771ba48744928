/*
 * Shows one notice page in a centered window sized relative to the screen. It reads the url extra
 * from the launching intent, sizes the window the same way as the notice list, and loads that url
 * into a WebView with JavaScript and DOM storage turned on. The back image simply finishes the
 * activity.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sdk.douyou.util.ResourceUtil;

/**
 * 悬浮球 公告内容Activity
 */
public class DouYouNoticeContentActivity extends Activity {

    private Activity context;
    private ImageView dy_activity_notice_content_back;
    private WebView dy_activity_notice_content_wv;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context = this;
        // The url is read before the layout is set and is used only by the final loadUrl.
        String url = getIntent().getStringExtra("url");
        Window window = context.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Same split as the notice list, each part taken after integer division. For example, a
        // 1920-pixel landscape width gives 1920/5=384, 384*3=1152.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wl.width = (context.getResources().getDisplayMetrics().widthPixels/5 * 3);
            wl.height = (int)(context.getResources().getDisplayMetrics().heightPixels/3 * 2.6);
        }
        else {
            wl.width = (int)(context.getResources().getDisplayMetrics().widthPixels/3 * 2.5);
            wl.height = (int)(context.getResources().getDisplayMetrics().heightPixels/3 * 1.5);
        }
        window.setAttributes(wl);
        int layoutId = ResourceUtil.getLayoutId(this, "douyou_activity_notice_content");
        setContentView(layoutId);

        dy_activity_notice_content_back = (ImageView)findViewById(ResourceUtil.getId(context, "dy_activity_notice_content_back"));
        dy_activity_notice_content_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        dy_activity_notice_content_wv = (WebView)findViewById(ResourceUtil.getId(context, "dy_activity_notice_content_wv"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        dy_activity_notice_content_wv.setWebViewClient(new WebViewClient());
        WebSettings settings = dy_activity_notice_content_wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        // Web contents debugging follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        dy_activity_notice_content_wv.loadUrl(url);
    }
}
