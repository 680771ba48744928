package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay: once the user has logged out, the game page's pay call orders nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWhileLoggedOutTest {
    private final AppDriver driver = new AppDriver();
    private final PaymentFlow flow = new PaymentFlow(driver);

    public PayWhileLoggedOutTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void callPaymentWhileLoggedOutOrdersNothing() throws Exception {
        driver.loginAs("player01", "secret1");
        DouYou.getInstance().showLogout(driver.main);
        driver.main.callPayment("r1", "12", "s3", "Hero", "60钻石", "6", "cp-extra");
        Thread.sleep(1000);
        AppDriver.waitFor("the main looper", () -> true);
        assertEquals(0, driver.platform.requests("order/index").size());
        assertNull(flow.dialog());
    }
}
