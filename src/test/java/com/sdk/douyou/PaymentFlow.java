package com.sdk.douyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sdk.douyou.activity.H5PayActivity;
import com.sdk.douyou.adapter.DouYouSDKListenerAdapter;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.dialog.PaymentDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steps the payment tests share: a logged-in game page asks to pay, and the game's listener hears the result.
 */
class PaymentFlow extends DouYouSDKListenerAdapter {
    final AppDriver driver;
    final List<Integer> payCodes = new ArrayList<>();
    OrderInfoBean payOrder;

    PaymentFlow(AppDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onPayResult(int code, OrderInfoBean order) {
        payCodes.add(code);
        payOrder = order;
    }

    /** Logs in; the game page asks to pay 6 for "60钻石". */
    void callPayment() {
        driver.loginAs("player01", "secret1");
        DouYou.getInstance().setSDKListener(this);
        driver.main.callPayment("r1", "12", "s3", "Hero", "60钻石", "6", "cp-extra");
    }

    /** Pays by the dialog's Alipay row: the app opens the platform's Alipay page in H5PayActivity. */
    H5PayActivity openAlipay() {
        callPayment();
        AppDriver.waitFor("the payment dialog", () -> dialog() != null && dialog().getView() != null);
        AppDriver.view(dialog().getView(), "rl_zfb").performClick();
        return driver.next(H5PayActivity.class);
    }

    PaymentDialog dialog() {
        return (PaymentDialog) driver.main.getFragmentManager().findFragmentByTag("PaymentDialog");
    }

    /** The page H5PayActivity loads leads to the cashier: follow its link as the WebView would. */
    void followPayLink(H5PayActivity pay) throws Exception {
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.GAME_URL + "aPay/index?order_id=" + driver.platform.orderIds().get(0)));
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        AppDriver.waitFor("the Alipay answer", pay::isFinishing);
    }

    static String savedOrders() {
        return AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).getString("dy_order_info", "");
    }
}
