/*
 * Loads a payment channel page from the intent in a WebView and hands weixin: and alipay links to
 * the matching apps through VIEW intents. Page JavaScript can close the screen through the
 * ThirstPatyCallBack bridge. If a payment app was launched, onDestroy gives the order bean from
 * the intent to DouYou for storing and checking.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.util.ResourceUtil;

import java.util.List;

public class ThirstPayWebViewActivity extends Activity {

    private WebView webView;

    private OrderInfoBean orderInfoBean;

    /**
     * Becomes true only when a payment app launch is attempted, and is reset if the Alipay launch
     * throws; it decides whether onDestroy starts an order check.
     */
    private boolean isPay = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(ThirstPayWebViewActivity.this, "douyou_activity_thirst_pay_webview"));

        String pay_channel_url = getIntent().getStringExtra("pay_channel_url");
        // Read from the extras without a null check, so the caller must pass both orderInfoBean
        // and pay_channel_url.
        orderInfoBean = (OrderInfoBean) getIntent().getExtras().get("orderInfoBean");

        webView = findViewById(ResourceUtil.getId(ThirstPayWebViewActivity.this, "thirst_pay_webView"));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes this activity to page scripts under the name ThirstPatyCallBack; only methods
        // marked @JavascriptInterface can be called from them.
        webView.addJavascriptInterface(this, "ThirstPatyCallBack");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("baizePay", "url: " + url);

                if (url.startsWith("weixin:")) { // 如果是微信打开微信，不是则Toast

                    // WeChat links open only if the WeChat package is found; otherwise the user
                    // sees a toast and the page closes.
                    if (isWxInstall(ThirstPayWebViewActivity.this)) {
                        isPay = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Toast.makeText(ThirstPayWebViewActivity.this, "请安装微信后再尝试支付", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    return true;

                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // A failed launch is caught, isPay is cleared and a toast asks for Alipay, but
                    // the page stays open.
                    try {
                        isPay = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        isPay = false;
                        Toast.makeText(ThirstPayWebViewActivity.this, "请安装支付宝后再尝试支付", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Links of any other scheme return false, so the WebView loads them itself.
                return false;
            }
        });

        webView.loadUrl(pay_channel_url);
    }

    @JavascriptInterface
    public void closeAndroidWebview() { // 供JS调用关闭页面
        finish();
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWxInstall(Context context) {
        // Walks every installed package and compares its name, returning on the first match and
        // false when the list is null or has no match.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断支付宝客户端是否已安装
     *
     * @param context 上下文
     * @return true：安装；false：未安装
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Checks for any activity that handles the alipays scheme rather than looking up a package
        // name.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    protected void onDestroy() {
        // When a payment app was opened, the order gets a check count of 3, is handed to DouYou
        // and checked before the activity goes away.
        if (isPay) {
            orderInfoBean.setCheckTimes(3);
            DouYou.getInstance().setOrders(orderInfoBean);
            DouYou.getInstance().CheckOrder(orderInfoBean);
        }

        super.onDestroy();
    }
}
