/*
 * Hosts a game web page inside a full-screen WebView and connects it to the DouYou SDK for
 * activation, login, payment, role reporting and cash-out. On start it picks a channel id and
 * calls checkInit, which keeps retrying activation on a Timer until the SDK's activation callback
 * clears isContinuInit. After activation a background thread fetches a launch image, and the
 * main-thread handler shows it and opens the SDK login. A successful login arrives in enter, which
 * loads the game URL carrying the login token. Page JavaScript calls back through the
 * "AndroidCallBack" bridge, and each bridge method acts only while the last started page matches
 * the game URL's scheme, host and port.
 */
package com.sdk.dybaseapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.WalleChannelReader;
import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.listen.ActiveGameInterface;
import com.sdk.douyou.listen.EnterGameInterface;
import com.sdk.douyou.listen.SwitchAccountInterface;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passed as both the enter-game and switch-account listener to DouYou.init, so SDK login results
 * come back to enter and home.
 */
public class MainActivity extends Activity implements EnterGameInterface, SwitchAccountInterface {

    private WebView mWebView;
    private Loading loading;
    /**
     * Written from the main thread (activation callback, onDestroy) and read from the Timer thread
     * in checkInit and startTimerTask, hence volatile; true means activation has not yet
     * succeeded.
     */
    private volatile Boolean isContinuInit = true;
    private ImageView ivHealthGame;
    private ImageView loadingImg;

    /**
     * Fallback channel, used only when neither getAd nor the DY_CHANNEL SDK parameter yields a
     * non-empty value.
     */
    String channel = "28353";

    /**
     * Replaced and cleared only inside the synchronized startTimerTask and closeTimerTask, so at
     * most one retry timer is kept here at a time.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Set on the UI thread in onPageStarted and read by the JavaScript bridge methods, which the
     * WebView calls on a background thread; volatile makes the latest URL visible to them.
     */
    private volatile String pageUrl;

    private boolean isGamePage() {
        String current = pageUrl;
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri game = Uri.parse(Constant.GAME_URL);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(game.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(game.getScheme())
                && page.getPort() == game.getPort();
    }

    /**
     * Prefers the HumeSDK channel, but treats null, empty or the literal "bytedance_hume" as
     * absent and falls back to the Walle channel, which may itself be null.
     */
    private String getAd(Activity activity) {
        String channel = HumeSDK.getChannel(activity);
        LogUtil.debug("init adId game Hume :" + channel);
        if (channel != null && !"".equals(channel) && !channel.equals("bytedance_hume") ) {
            return channel;
        } else {
            channel = WalleChannelReader.getChannel(activity);
            LogUtil.debug("init adId game Walle:" + channel);
        }
        return channel;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏模式
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //屏幕常亮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.douyou_activity_main_game);


        // Channel precedence is DY_CHANNEL parameter, then getAd result, then the "28353" default;
        // each step overrides only with a non-empty value. This must run before checkInit, which
        // sends the channel to the SDK.
        String walleChannel = getAd(this);
        if (walleChannel != null && !walleChannel.isEmpty()) {
            channel = walleChannel;
        }
        String channelId = DouYou.getInstance().getSDKParams().getString("DY_CHANNEL");
        // A null channelId makes the first test pass and the second fail, so null and "" both keep
        // the earlier channel.
        if (!"".equals(channelId) && channelId != null) {
            channel = channelId;
            LogUtil.debug("走第三方渠道用封死的 ： " + channel);
        }

        ivHealthGame = (ImageView) findViewById(ResourceUtil.getId(this, "health_game"));
        loadingImg = (ImageView) findViewById(ResourceUtil.getId(this, "loading_img"));
        //开始初始化
        checkInit();
        // The activation callback is registered after checkInit has already started its first
        // attempt, and it runs once activation succeeds.
        DouYou.getInstance().onCreate(this, savedInstanceState);
        DouYou.getInstance().setActivesuccessCallBack(new ActiveGameInterface() {
            @Override
            public void Activesuccess() {
                Log.e("DouYou" , "激活成功");
                // Clearing the flag before closeTimerTask makes any Timer tick still running see
                // false and return without rescheduling.
                isContinuInit = false;
                closeTimerTask();
                // For example, with channel 28353 this requests GAME_URL +
                // "game/loading?ad_id=28353"; the resulting image later triggers the login screen
                // through the handler.
                asyncLoadGameLoad(Constant.GAME_URL+"game/loading?ad_id=" + channel);
            }
        });
        //初始化加载化
        loading = new Loading(this, ResourceUtil.getStyleId(this, "LoadingDialog"));


        // The WebView starts empty; a game page is loaded only by enter, and home blanks it with
        // an empty URL.
        mWebView = (WebView) findViewById(ResourceUtil.getId(this, "tbs_container"));
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // 让WebView支持可以打开多窗口的方法
        webSettings.setSupportMultipleWindows(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 启用DOM存储API
        webSettings.setDomStorageEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Exposes every @JavascriptInterface method of this activity to page scripts as
        // window.AndroidCallBack.
        mWebView.addJavascriptInterface(this, "AndroidCallBack");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each navigation before it loads so isGamePage can check the page that is
                // calling the bridge.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    private void setWebViewUrl(String url){
        mWebView.loadUrl(url);
    }
    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; an unparseable or unhandled URL
     * would surface as an exception from startActivity.
     */
    @JavascriptInterface
    public void jumpUrl(String url){
        if (!isGamePage()) {
            return;
        }
        Log.d("DouYOu","=====jumpUrl start=====");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        Log.d("DouYOu","=====jumpUrl   end=====");
    }

    /**
     * All values arrive as strings from JavaScript and are copied into an OrderInfoBean unchanged;
     * the SDK shows its payment UI for that order.
     */
    @JavascriptInterface
    public void callPayment(String roleId,String roleLevel,String roleServiceId,String roleName,String productName,String cpOrderMoney,String other){
        if (!isGamePage()) {
            return;
        }
        Log.d("DouYOu","=====callPayment start=====");
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        orderInfoBean.setRoleId(roleId);
        orderInfoBean.setRoleLevel(roleLevel);
        orderInfoBean.setRoleServiceId(roleServiceId);
        orderInfoBean.setRoleName(roleName);
        orderInfoBean.setProductName(productName);
        orderInfoBean.setCpOrderMoney(cpOrderMoney);
        orderInfoBean.setOther(other);
        Log.d("DouYOu",String.valueOf(roleId));
        Log.d("DouYOu",String.valueOf(roleLevel));
        Log.d("DouYOu",String.valueOf(roleServiceId));
        Log.d("DouYOu",String.valueOf(roleName));
        Log.d("DouYOu",String.valueOf(productName));
        Log.d("DouYOu",String.valueOf(cpOrderMoney));
        Log.d("DouYOu",String.valueOf(other));
        Log.d("DouYOu","=====callPayment   end=====");
        DouYou.getInstance().showSwitchPayment(MainActivity.this,orderInfoBean);
    }

    /**
     * Maps page role fields onto RoleInfoBean's id, level, sid and nickname and reports them to
     * the SDK.
     */
    @JavascriptInterface
    public void role(String roleId,String roleLevel,String roleServiceId,String roleName){
        if (!isGamePage()) {
            return;
        }
        Log.d("DouYOu","====role start====");
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setId(roleId);
        roleInfoBean.setLevel(roleLevel);
        roleInfoBean.setSid(roleServiceId);
        roleInfoBean.setNickname(roleName);
        Log.d("DouYOu",String.valueOf(roleId));
        Log.d("DouYOu",String.valueOf(roleLevel));
        Log.d("DouYOu",String.valueOf(roleServiceId));
        Log.d("DouYOu",String.valueOf(roleName));
        Log.d("DouYOu","====role  emd====");
        DouYou.getInstance().reportRole(this,roleInfoBean);
    }

    /**
     * Uses the same role fields as role plus the cash-out id, amount, title and description, then
     * hands the bean to the SDK's cashOut.
     */
    @JavascriptInterface
    public void cashOut(String roleId,String roleLevel,String roleServiceId,String roleName,String outId,String outMoney,String outTitle,String outDescribe){
        if (!isGamePage()) {
            return;
        }
        Log.d("DouYOu","====cashOut start====");
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setId(roleId);
        roleInfoBean.setLevel(roleLevel);
        roleInfoBean.setSid(roleServiceId);
        roleInfoBean.setNickname(roleName);
        roleInfoBean.setOutID(outId);
        roleInfoBean.setOutMoney(outMoney);
        roleInfoBean.setOutTitle(outTitle);
        roleInfoBean.setOutDescribe(outDescribe);
        LogUtil.debug("cpRoleID:" + roleId);
        LogUtil.debug("cpRoleLevel:" + roleLevel);
        LogUtil.debug("cpServiceID:" + roleServiceId);
        LogUtil.debug("cpRoleName:" + roleName);
        LogUtil.debug("cpOutID:" + outId);
        LogUtil.debug("cpOutMoney:" + outMoney);
        LogUtil.debug("cpOutTitle:" + outTitle);
        LogUtil.debug("cpOutDescribe:" + outDescribe);
        Log.d("DouYOu","====cashOut  emd====");
        DouYou.getInstance().cashOut(this,roleInfoBean);
    }

    /**
     * Called by the SDK on account switch: shows the loading image over the WebView, unloads the
     * game page, and reopens login, which leads back to enter.
     */
    @Override
    public void home() {
        loadingImg.setVisibility(View.VISIBLE);
        setWebViewUrl("");
        DouYou.getInstance().showLogin(MainActivity.this);
    }


    /**
     * Bound to the main looper so the ImageView updates and the login call run on the UI thread
     * even though the image is fetched on a worker thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 确保消息来自预期的处理程序
            if (msg.what == 1001) {
                Bitmap response = (Bitmap) msg.obj;
                loadingImg.setImageBitmap(response);
                ivHealthGame.setVisibility(View.GONE);
                DouYou.getInstance().showLogin(MainActivity.this);
            }
        }
    };

    /**
     * 获取服务器配图
     * @param spec
     */
    private void asyncLoadGameLoad(String spec) {
        // Runs the network fetch off the main thread; if no bitmap comes back, no message is sent
        // and login is not opened from here.
        new Thread(() -> {
            Bitmap response = getImageByUrl(spec);
            if (response != null) {
                Message message = new Message();
                message.what = 1001;
                message.obj = response;
                handler.sendMessage(message);
            }else{
                LogUtil.debug("游戏启动图片异常，后端可能没有配置");
            }
        }).start();
    }

    /**
     * Makes a first request with redirects disabled only to read its Location header, then
     * downloads and decodes the target; a response without Location, a non-200 target or an
     * IOException all yield null.
     */
    private Bitmap getImageByUrl(String spec) {
        Bitmap bitmap = null;
        int responseCode = 0;
        try {
            URL url = new URL(spec);
            HttpURLConnection conne = (HttpURLConnection) url.openConnection();
            conne.setInstanceFollowRedirects(false);
            conne.setConnectTimeout(5000);
            //获取到头信息中的Location
            String location = conne.getHeaderField("Location");
            // getHeaderField has already performed the request, so the first connection can be
            // closed before the redirect target is fetched.
            conne.disconnect();
            if(location != null){
                url = new URL(location);
                HttpURLConnection conn;
                //设置请求方式
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                //设置超时时间
                conn.setConnectTimeout(10000);
                //获取响应码  200，来判断请求是否成功
                responseCode = conn.getResponseCode();
                // A 200 response whose body is not a decodable image still gives null from
                // BitmapFactory.decodeStream.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //获取服务器输出的流
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    //关闭流
                    is.close();
                }
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Called by the SDK after login; reads the token from the SDK's loginSuccessBean and adds ad
     * id, token and Constant.OS as query parameters to the game index URL.
     */
    @Override
    public void enter(int mark, String msg) {
        loadingImg.setVisibility(View.GONE);
        DouYou instance = DouYou.getInstance();
        LoginSuccessBean loginSuccessBean = instance.loginSuccessBean;
        // The logged copy of the URL replaces the token with *** so it does not appear in the log.
        LogUtil.debug(Constant.GAME_URL+"game/index?ad_id=" + instance.getAdId() + "&token=***"+"&os="+Constant.OS);
        setWebViewUrl(Constant.GAME_URL+"game/index?ad_id=" + instance.getAdId() + "&token=" + loginSuccessBean.getToken()+"&os="+Constant.OS);
        DouYou.getInstance().showFloatBall(this);
    }



    /**
     * This and the following lifecycle, intent, result, permission and focus callbacks call super
     * first and then pass the same event to the DouYou singleton.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DouYou.getInstance().onStart(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        DouYou.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DouYou.getInstance().onResume(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        DouYou.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the activation retry before the SDK is torn down so no Timer tick calls into it
        // afterwards.
        isContinuInit = false;
        closeTimerTask();
        DouYou.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DouYou.getInstance().onRestart(this);
    }

    private long mPressedTime = 0;

    /**
     * super is not called, so the back key does not finish the activity here; all handling is left
     * to the SDK.
     */
    public void onBackPressed() {
        DouYou.getInstance().onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DouYou.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DouYou.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DouYou.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DouYou.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DouYou.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DouYou.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns true when any network is CONNECTED or CONNECTING; a null ConnectivityManager or an
     * empty or null network list gives false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED
                            || networkInfo[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Called from onCreate and from each Timer tick; with a network it reports activation and
     * initialises the SDK with this activity as listener, and in both branches it schedules
     * another attempt while activation is still pending.
     */
    private void checkInit() {
        if (isNetworkAvailable(this)) {
            Log.e("DouYou" ,  "reportActive:"+channel);
            DouYou.getInstance().reportActive(this, channel);
            DouYou.getInstance().init(this, channel, true, this, this);
            // Activation is reported asynchronously, so the flag is usually still true here and
            // another attempt is scheduled.
            if (isContinuInit) {
                Log.e("DouYou", "可能异常，再次初始化初始化");
                startTimerTask();
            }
        } else {
            if (isContinuInit) {
                Log.e("DouYou", "激活失败，继续激活");
                startTimerTask();

            }
        }
    }


    /**
     * Cancels any existing timer first; because each tick calls checkInit, which calls back here,
     * the running timer is replaced on every tick and the next attempt comes about one second
     * later rather than after the two-second period.
     */
    private synchronized void startTimerTask() {
        closeTimerTask();
        if (!isContinuInit) {
            return;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //在这里执行需要定时执行的任务
                checkInit();
            }
        };
        timer = new Timer();
        // First run after 1000 ms, then every 2000 ms unless the timer is replaced or cancelled
        // first.
        timer.schedule(timerTask, 1000L, 2000L);
    }

    /**
     * 关闭定时器
     */
    private synchronized void closeTimerTask() {
        // Timer.cancel stops future runs but lets a task already running finish; it is safe to
        // call from the timer's own thread, which happens when a tick reschedules.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }

}
