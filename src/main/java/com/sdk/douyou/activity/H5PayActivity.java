/*
 * Opens a URL from the intent's "url" extra in a full-screen WebView built in code and hands each
 * http link to the Alipay PayTask interceptor. When the interceptor reports certain result codes
 * the activity closes, and any return URL it gives is loaded back into the same WebView. The back
 * key walks the WebView history before closing, and onDestroy tears the WebView down.
 */
package com.sdk.douyou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

/**
 * H5支付页面
 *
 */
public class H5PayActivity extends Activity {
    private static final String TAG = "DouYou";

    private WebView mWebView;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras, or an exception while reading them or the url, close the activity at
        // once.
        Bundle extras;
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            finish();
            return;
        }
        if (extras == null) {
            finish();
            return;
        }
        String url;
        try {
            url = extras.getString("url");
        } catch (Exception e) {
            finish();
            return;
        }
        // An empty url is only logged; the page build and loadUrl still run with it.
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "onCreate: H5支付，必须设置要打开的url网站");
        }

        // The no-title feature is requested before setContentView, since window features must be
        // set before content is added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout, lp);

        // The WebView is built on the application context and gets weight 1 so it fills the
        // vertical layout.
        mWebView = new WebView(getApplicationContext());

        lp.weight = 1.0F;

        mWebView.setVisibility(View.VISIBLE);

        layout.addView(mWebView, lp);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cookies, including third-party ones from Lollipop on, plus DOM storage are enabled for
        // the payment page.
        CookieManager.getInstance().setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.loadUrl(url);
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is history and closes the activity only on
        // the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes child views, destroys the WebView and drops the reference; any error from
        // destroy is ignored so teardown always completes.
        if (mWebView != null) {
            mWebView.removeAllViews();

            try {
                mWebView.destroy();
            } catch (Throwable e) {

            }

            mWebView = null;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Any link not starting with http is consumed and never loaded, because true tells the
            // WebView the link was handled.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true;
            }

            // 交给支付宝SDK拦截，未拦截时继续在本页加载
            final PayTask task = new PayTask(H5PayActivity.this);
            // The PayTask decides whether the URL is a payment; if it is not, the link loads in
            // this WebView as usual.
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    // 支付结果返回
                    final String resultCode = result.getResultCode();
                    // The codes 9000, 4000, 6001 and 6002 close the page, with the logs naming
                    // them success, cancel and network trouble; any other code keeps it open.
                    switch (resultCode) {
                        //判断resultCode为“9000”则代表支付成功
                        case "9000":
                            Log.d(TAG, "9000: 订单支付成功!!!");
                            finish();

                            break;
                        // 4000 falls through to the 6001 branch, so it gets the same log line and
                        // also closes the page.
                        case "4000":
                        case "6001":
                            Log.d(TAG, "6001: 用户中途取消!!!");
                            finish();
                            break;
                        case "6002":
                            Log.d(TAG, "6002: 当前网络不稳定,请重新尝试!!!");
                            finish();

                            break;
                        default:
                            break;
                    }

                    // The return URL is loaded through runOnUiThread so the WebView is touched
                    // only on the UI thread, whatever thread the callback runs on.
                    final String url = result.getReturnUrl();
                    if (!TextUtils.isEmpty(url)) {
                        H5PayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });
                    }
                }
            });

            // True is returned either way, so the WebView never loads the link itself after this
            // point.
            if (!isIntercepted) {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
