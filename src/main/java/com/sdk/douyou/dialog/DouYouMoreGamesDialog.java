/*
 * Shows a non-cancelable dialog pinned to the left edge that hosts a WebView loading the
 * platform's more-games page, with the logged-in user's token and uid, the ad id and the game URL
 * passed as query parameters. Navigation that stays on the game URL prefix or the more-games host
 * loads in place, and any other link goes through openUrl to an external app. Page script can call
 * back into this fragment through the "AndroidMoreGames" bridge to open links or start an APK
 * download. The toolbar views go back, reload, or dismiss the dialog and restore the floating
 * ball. The activity captured in onAttach is used by every resource lookup and by both bridge
 * methods.
 */
package com.sdk.douyou.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * 更多游戏
 */

public class DouYouMoreGamesDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Host activity saved in onAttach; onCreateView, onClick and both bridge methods resolve ids
     * or start intents through it, so it must be set before the view is built.
     */
    private Activity context;
    private WebView douyou_activity_more_games_web;
    private LinearLayout douyou_activity_more_games_back;
    private TextView douyou_activity_more_games_refresh;
    private TextView douyou_activity_more_games_close;
    private LinearLayout douyou_ball_closes_white;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The style is set here, before the dialog is created, so the frameless dy_theme takes
        // effect on it.
        setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "dy_theme"));
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches cannot close the dialog, so the close views are the
        // only way out.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        //弹框样式
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer division runs first: on a 1920-pixel-wide landscape screen, 1920 / 5 = 384,
            // times 3 = 1152 pixels wide, with full screen height.
            params.width = getResources().getDisplayMetrics().widthPixels / 5 * 3;
            params.height = getResources().getDisplayMetrics().heightPixels;
        } else {
            // widthPixels / 3 is integer division before the 2.8 factor: 1080 / 3 = 360, times 2.8
            // = 1008 pixels, so portrait covers nearly the full width.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels / 3 * 2.8);
            params.height = getResources().getDisplayMetrics().heightPixels;
        }
        // Left gravity keeps the dialog flush with the left edge, leaving the uncovered width on
        // the right.
        params.gravity = Gravity.LEFT;
        getDialog().getWindow().setAttributes(params);
        // The layout and every view below are looked up by resource name through ResourceUtil, so
        // these names must match the SDK's resources.
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "douyou_activity_more_games"), container);
        
        douyou_activity_more_games_refresh = rootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_refresh"));
        douyou_activity_more_games_refresh.setOnClickListener(this);
        
        douyou_activity_more_games_close = rootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_close"));
        douyou_activity_more_games_close.setOnClickListener(this);
        
        douyou_activity_more_games_back = rootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_back"));
        douyou_activity_more_games_back.setOnClickListener(this);
        
        douyou_ball_closes_white = rootView.findViewById(ResourceUtil.getId(context, "douyou_ball_closes_white"));
        douyou_ball_closes_white.setOnClickListener(this);
        
        douyou_activity_more_games_web = rootView.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_web"));
        WebSettings webSettings = douyou_activity_more_games_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cach-control决定是否从网络上取数据
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //将图片调整到适合WebView的大小
        webSettings.setUseWideViewPort(true);
        // 是否保存密码
        webSettings.setSavePassword(false);
        // 是否通过JS和Dom存储来存储数据
        webSettings.setDomStorageEnabled(true);
        // 是否能访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);//存数据
        // Exposes this fragment to page script as AndroidMoreGames; only the @JavascriptInterface
        // methods openUrl and downApp can be called from script.
        douyou_activity_more_games_web.addJavascriptInterface(this, "AndroidMoreGames");//提供 JS调用的接口
        douyou_activity_more_games_web.setWebViewClient(new WebViewClient() {
            // Returning the super result lets the WebView load the URL itself; for any other URL
            // openUrl is called and true is returned, so the WebView does not load it.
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
        // The logged line replaces the token with *** while the loaded URL carries the real token;
        // both read loginSuccessBean, so the dialog needs a completed login before it is shown.
        LogUtil.debug(Constant.MoreGameUrl + "?token=***&os=1&url=" + Constant.GAME_URL + "&ad_id=" + DouYou.getInstance().getAdId() + "&uid=" + DouYou.getInstance().loginSuccessBean.getUid());
        douyou_activity_more_games_web.loadUrl(Constant.MoreGameUrl + "?token=" + DouYou.getInstance().loginSuccessBean.getToken() + "&os=1&url=" + Constant.GAME_URL + "&ad_id=" + DouYou.getInstance().getAdId() + "&uid=" + DouYou.getInstance().loginSuccessBean.getUid());

        return rootView;
    }
    
    //web内跳转WEB
    @JavascriptInterface
    public void openUrl(String url) {
        // Builds an ACTION_VIEW intent for the given URL and starts it only if some activity can
        // handle it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        //跳到该页面
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Wrapping the intent in a chooser makes the user pick the app each time instead of a
            // default opening it.
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            // With no handler for the URL, a long toast is shown and nothing is launched.
            Toast toast = Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_LONG);
            toast.show();
        }
    }
    
    //下载
    @JavascriptInterface
    public void downApp(String url) {
        // Hands the page-supplied URL and the host activity to DownloadApkTool, which shows the
        // download progress dialog.
        DownloadApkTool.getInstance().showDownloadProgressDialog(context,  url);
    }

    @Override
    public void onClick(View v) {
        // Each click resolves the ids by name again and compares them; each of the four views
        // registered in onCreateView maps to one branch.
        if (v.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_back")) {
            douyou_activity_more_games_web.goBack();
        } else if (v.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_refresh")) {
            douyou_activity_more_games_web.reload();
        } else if (v.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_close")) {
            // Restoring the floating ball uses DouYou's stored context rather than this fragment's
            // activity field.
            dismiss();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(context, "douyou_ball_closes_white")) {
            dismiss();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }
    }
}
