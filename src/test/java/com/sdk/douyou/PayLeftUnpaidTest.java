package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sdk.douyou.listen.DouYouSDKListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Pay: the user leaves the Alipay cashier unpaid; the app asks the order's status its three times, then tells the game it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLeftUnpaidTest {
    private final AppDriver driver = new AppDriver();
    private final PaymentFlow flow = new PaymentFlow(driver);

    public PayLeftUnpaidTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void alipayLeftUnpaidTellsTheGameItFailed() throws Exception {
        flow.followPayLink(flow.openAlipay());
        String orderId = driver.platform.orderIds().get(0);
        assertTrue(PaymentFlow.savedOrders().contains(orderId));

        driver.backToGame();
        // the app asks again 2 s after each unpaid answer: let the clock run
        AppDriver.waitFor("the pay result", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !flow.payCodes.isEmpty();
        });
        assertEquals(DouYouSDKListener.CODE_PAY_FAIL, (int) flow.payCodes.get(0));
        assertEquals(orderId, flow.payOrder.getXxx());
        assertFalse(PaymentFlow.savedOrders().contains(orderId));
        assertEquals(3, driver.platform.requests("order/status").size());
        assertEquals(1, flow.payCodes.size());
    }
}
