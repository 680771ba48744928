package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay: the dialog's WeChat row asks the platform for the WeChat pay link and starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayByWeChatTest {
    private final AppDriver driver = new AppDriver();
    private final PaymentFlow flow = new PaymentFlow(driver);

    public PayByWeChatTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void weChatRowStartsThePlatformsPayLink() {
        flow.callPayment();
        AppDriver.waitFor("the payment dialog", () -> flow.dialog() != null && flow.dialog().getView() != null);
        AppDriver.view(flow.dialog().getView(), "rl_wx").performClick();
        Intent[] started = new Intent[1];
        AppDriver.waitFor("the WeChat link", () -> (started[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);

        String orderId = driver.platform.orderIds().get(0);
        assertEquals(orderId, driver.platform.last("wPay/index").params.get("order_id"));
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("weixin://wap/pay?order_id=" + orderId, started[0].getDataString());
        assertTrue(started[0].hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(PaymentFlow.savedOrders().contains(orderId));
    }
}
