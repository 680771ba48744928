package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sdk.douyou.activity.ThirstPayWebViewActivity;
import com.sdk.douyou.bean.OrderInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay: when the platform hands out a channel pay page, the app opens it instead of the dialog; the page closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PayByChannelPageTest {
    private final AppDriver driver = new AppDriver();
    private final PaymentFlow flow = new PaymentFlow(driver);

    public PayByChannelPageTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aChannelPayPageOpensInsteadOfTheDialog() {
        driver.platform.payChannelUrl = driver.platform.url() + "channel/pay";
        flow.callPayment();
        ThirstPayWebViewActivity page = driver.next(ThirstPayWebViewActivity.class);
        WebView web = AppDriver.view(page, "thirst_pay_webView");
        assertEquals(driver.platform.payChannelUrl, shadowOf(web).getLastLoadedUrl());
        assertNull(flow.dialog());
        OrderInfoBean order = (OrderInfoBean) page.getIntent().getSerializableExtra("orderInfoBean");
        assertEquals(driver.platform.orderIds().get(0), order.getXxx());
        // the page hands the payment to the Alipay app: the app opens it and the page doesn't load the link itself
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=20000067"));
        assertEquals("alipays", shadowOf(AppDriver.app()).getNextStartedActivity().getData().getScheme());

        page.closeAndroidWebview();
        assertTrue(page.isFinishing());
    }
}
