/*
 * Activity hosting a WebView that loads the platform's more-games page, with the logged-in user's
 * token, uid and ad id in the query. Links under Constant.GAME_URL or on the same host as
 * Constant.MoreGameUrl stay in the WebView; any other link goes to an external browser chooser.
 * The page can call openUrl and downApp through the AndroidMoreGames JavaScript bridge. Toolbar
 * buttons go back, reload or close; closing finishes the Activity and shows the float ball again,
 * and the back key is ignored.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DownloadApkTool;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouBallFuncMoreGamesActivity extends Activity implements View.OnClickListener {

    private WebView douyou_activity_more_games_web;
    private LinearLayout douyou_activity_more_games_back;
    private TextView douyou_activity_more_games_refresh;
    private TextView douyou_activity_more_games_close;
    private TextView douyou_acticity_more_game_title;
    private LinearLayout douyou_ball_closes_white;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_more_games"));
        douyou_acticity_more_game_title = findViewById(ResourceUtil.getId(this, "douyou_acticity_more_game_title"));
        douyou_acticity_more_game_title.setText("更多游戏");

        douyou_activity_more_games_refresh = findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_refresh"));
        douyou_activity_more_games_refresh.setOnClickListener(this);
        douyou_activity_more_games_close = findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_close"));
        douyou_activity_more_games_close.setOnClickListener(this);
        douyou_activity_more_games_back = findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_back"));
        douyou_activity_more_games_back.setOnClickListener(this);
        douyou_ball_closes_white = findViewById(ResourceUtil.getId(this, "douyou_ball_closes_white"));
        douyou_ball_closes_white.setOnClickListener(this);

        douyou_activity_more_games_web = (WebView)findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_web"));
        // JavaScript is enabled because the page uses the bridge added below and JS-opened
        // windows. Zoom, wide viewport, DOM storage, cache and file access are configured for the
        // hosted page.
        WebSettings webSettings = douyou_activity_more_games_web.getSettings();

        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);


        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //设置WebView是否支持多窗口。如果设置为true，主程序要实现WebChromeClient.onCreateWindow(WebView, boolean, boolean, Message)，默认false
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持内容重新布局
        webSettings.setUseWideViewPort(true);
        // 设置不允许保存密码
        webSettings.setSavePassword(false);

        // 开启存储与缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // Exposes this Activity's @JavascriptInterface methods to page scripts under the name
        // AndroidMoreGames. While it stays in this WebView, any loaded page can call them.
        douyou_activity_more_games_web.addJavascriptInterface(this, "AndroidMoreGames");

        douyou_activity_more_games_web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 平台自己的页面在本窗口打开，其他链接交给浏览器，外站页面拿不到 AndroidMoreGames
                if (request.getUrl().toString().startsWith(Constant.GAME_URL) || TextUtils.equals(request.getUrl().getHost(), Uri.parse(Constant.MoreGameUrl).getHost())) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                openUrl(request.getUrl().toString());
                return true;
            }
        });

        // This copy is only logged, with the token masked. The URL actually loaded below carries
        // the real token.
        String MoreGameUrl = Constant.MoreGameUrl + "?token=***"
                + "&os=1" + "&url=" + Constant.GAME_URL + "&ad_id=" + DouYou.getInstance().getAdId() + "&uid=" + DouYou.getInstance().loginSuccessBean.getUid();
        LogUtil.debug(MoreGameUrl);
        // The query is built from loginSuccessBean, so this screen requires a completed login
        // before it opens. The values are appended as they are, without URL encoding.
        douyou_activity_more_games_web.loadUrl(Constant.MoreGameUrl + "?token=" + DouYou.getInstance().loginSuccessBean.getToken()
                + "&os=1" + "&url=" + Constant.GAME_URL + "&ad_id=" + DouYou.getInstance().getAdId() + "&uid=" + DouYou.getInstance().loginSuccessBean.getUid());

    }

    // 供H5页面通过 AndroidMoreGames 调用，需加@JavascriptInterface注解
    @JavascriptInterface
    public void openUrl(String url) {
        LogUtil.debug(url);
        //调用第三浏览器
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        if (it.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(it, "请选择浏览器"));
        } else {
            Toast.makeText(DouYouBallFuncMoreGamesActivity.this, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void downApp(String download_url){
        // Passes the page-supplied download URL to DownloadApkTool, which shows a download
        // progress dialog over this Activity.
        DownloadApkTool.getInstance().showDownloadProgressDialog(DouYouBallFuncMoreGamesActivity.this,download_url);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // The back button steps through the WebView's history. goBack does nothing when there is
        // no earlier page.
        if (v.getId() == ResourceUtil.getId(this, "douyou_activity_more_games_back")) {
            // 浏览器后退
            douyou_activity_more_games_web.goBack();
        } else if (v.getId() == ResourceUtil.getId(this, "douyou_activity_more_games_refresh")) {
            // 浏览器刷新
            douyou_activity_more_games_web.reload();
        } else if (v.getId() == ResourceUtil.getId(this, "douyou_activity_more_games_close")) {
            // Both close buttons do the same work: finish this screen and show the float ball
            // again through DouYou's stored context.
            finish();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(this, "douyou_ball_closes_white")) {
            // 关闭更多游戏界面
            finish();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }
    }
}
