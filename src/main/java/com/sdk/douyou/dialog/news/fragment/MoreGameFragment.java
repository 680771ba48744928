/*
 * Shows the platform's more-games web page inside a fragment, loading it with the login token,
 * os=1, the game URL, the ad id and the uid as query parameters. Pages on the platform's own URLs
 * stay in the WebView, while any other link is handed to openUrl, which opens it outside the app.
 * Page scripts call back through the AndroidMoreGames interface to open links or start an APK
 * download. The toolbar buttons drive WebView back and reload, or bring back the floating ball.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MoreGameFragment extends Fragment implements View.OnClickListener {
    private WebView douyou_activity_more_games_web;
    private LinearLayout douyou_activity_more_games_back;
    private TextView douyou_activity_more_games_close;

    /**
     * Host activity, cached in onCreateView and used for resource ids, toasts, intents and the
     * download dialog.
     */
    private Activity context;
    private TextView douyou_activity_more_games_refresh;
    private TextView douyou_acticity_more_game_title;
    private LinearLayout douyou_ball_closes_white;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View mRootView = LayoutInflater.from(getActivity()).inflate(
                ResourceUtil.getLayoutId(getActivity(), "douyou_activity_more_games"), null);
        douyou_acticity_more_game_title=mRootView.findViewById(ResourceUtil.getId(context, "douyou_acticity_more_game_title"));
        douyou_acticity_more_game_title.setText("更多游戏");
        douyou_activity_more_games_refresh = mRootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_refresh"));
        douyou_activity_more_games_refresh.setOnClickListener(this);
        douyou_activity_more_games_close = mRootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_close"));
        douyou_activity_more_games_close.setOnClickListener(this);
        // Both close controls are registered for clicks but start hidden, so they only act once
        // something makes them visible.
        douyou_activity_more_games_close.setVisibility(View.GONE);
        douyou_activity_more_games_back = mRootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_back"));
        douyou_activity_more_games_back.setOnClickListener(this);
        douyou_ball_closes_white=mRootView.findViewById(ResourceUtil.getId(context, "douyou_ball_closes_white"));
        douyou_ball_closes_white.setOnClickListener(this);
        douyou_ball_closes_white.setVisibility(View.GONE);
        douyou_activity_more_games_web = mRootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_web"));
        WebSettings webSettings = douyou_activity_more_games_web.getSettings();
        // JavaScript must be on for page scripts to reach the AndroidMoreGames bridge registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);  // 设置显示缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);  // 新窗口的链接在本窗口打开
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT );
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false); // 不需要用户手势就能播放媒体
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setAppCacheEnabled(true);//开启 Application Caches 功能
        // Exposes this fragment's @JavascriptInterface methods, openUrl and downApp, to page
        // scripts under the name AndroidMoreGames.
        douyou_activity_more_games_web.addJavascriptInterface(this, "AndroidMoreGames");
        douyou_activity_more_games_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 平台自己的页面在本窗口打开，其他链接交给浏览器，外站页面拿不到 AndroidMoreGames
                if (request.getUrl().toString().startsWith(Constant.GAME_URL) || TextUtils.equals(request.getUrl().getHost(), Uri.parse(Constant.MoreGameUrl).getHost())) {
                    // Returning the default result lets the WebView load the page itself.
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Returning true after openUrl cancels the load inside the WebView, so the outside
                // page opens through the chooser instead.
                openUrl(request.getUrl().toString());
                return true;
            }
        });
        // The debug log writes the same URL that loadUrl receives, but with the token masked.
        LogUtil.debug(Constant.MoreGameUrl+"?token=***"+"&os=1"+"&url="+Constant.GAME_URL+"&ad_id="+ DouYou.getInstance().getAdId()+"&uid="+DouYou.getInstance().loginSuccessBean.getUid());
        // The page is loaded once per view creation; onHiddenChanged does not reload it, so it
        // keeps its state while the fragment is hidden and shown.
        douyou_activity_more_games_web.loadUrl(Constant.MoreGameUrl+"?token="+DouYou.getInstance().loginSuccessBean.getToken()+"&os=1"+"&url="+Constant.GAME_URL+"&ad_id="+ DouYou.getInstance().getAdId()+"&uid="+DouYou.getInstance().loginSuccessBean.getUid());
        return mRootView;
    }

    /**
     * 打开url地址
     *
     * @param url 链接
     */
    @JavascriptInterface
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The chooser is shown only when some activity can handle ACTION_VIEW for this URI;
        // otherwise a long toast reports a bad link or a missing browser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 下载游戏
     *
     * @param url 下载地址
     */
    @JavascriptInterface
    public void downApp(String url) {
        // Hands the URL and the host activity to DownloadApkTool, which shows a download progress
        // dialog.
        DownloadApkTool.getInstance().showDownloadProgressDialog(context, url);
    }

    @Override
    public void onClick(View button) {
        // Ids are resolved by name on each click and compared in turn; a view that matches none of
        // them does nothing.
        if (button.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_back")) {
            // Steps back in the WebView's own history, not in the fragment back stack.
            douyou_activity_more_games_web.goBack();
        } else if (button.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_refresh")) {
            douyou_activity_more_games_web.reload();
        } else if (button.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_close")) {
            // Both close controls do the same thing: they show the floating ball again using the
            // SDK's stored context.
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }else if(button.getId() == ResourceUtil.getId(context, "douyou_ball_closes_white")){
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only defers to the superclass, so the page stays as it was whenever visibility changes.
        super.onHiddenChanged(hidden);
    }
}
