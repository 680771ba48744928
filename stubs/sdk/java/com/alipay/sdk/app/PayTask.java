// Stand-in for the Alipay SDK's PayTask: intercepts the cashier page (a path with "/alipay/") and answers
// on a background thread as the real SDK does; it never pays by itself ("6001" user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static volatile String resultCode = "6001";

    public PayTask(Activity activity) {
    }

    // test-only: the outcome the next intercepted payments answer with
    public static void setResultCode(String code) {
        resultCode = code;
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback cb) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null || !path.contains("/alipay/")) {
            return false;
        }
        final String code = resultCode;
        new Thread(() -> cb.onPayResult(new H5PayResultModel(code, ""))).start();
        return true;
    }
}
