package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sdk.douyou.activity.H5PayActivity;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.server.StandInPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay: the game page orders, the dialog shows the order, Alipay pays it, and the game hears it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayByAlipayTest {
    private final AppDriver driver = new AppDriver();
    private final PaymentFlow flow = new PaymentFlow(driver);

    public PayByAlipayTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private String text(String id) {
        return AppDriver.<TextView>view(flow.dialog().getView(), id).getText().toString();
    }

    @Test
    public void alipayPaidTellsTheGameAndDropsTheOrder() throws Exception {
        driver.platform.discount = 1;
        flow.callPayment();
        AppDriver.waitFor("the payment dialog", () -> flow.dialog() != null && flow.dialog().getView() != null
                && !text("douyou_pay_true_money_tv").isEmpty());
        StandInPlatform.Request order = driver.platform.last("order/index");
        assertEquals("6", order.params.get("cp_order_money"));
        assertEquals("r1", order.params.get("cp_role_id"));
        assertEquals("60钻石", order.params.get("cp_product_name"));
        assertEquals("cp-extra", order.params.get("cp_other"));
        assertEquals("60钻石", text("tv_productName"));
        assertEquals("\u00A5 6", text("tv_orderMoney"));
        assertEquals("1.00", text("dy_dialog_youhuijuan_deletion"));
        assertEquals("\u00A5 5.00", text("douyou_pay_true_money_tv"));
        Spinner coupons = AppDriver.view(flow.dialog().getView(), "douyou_pay_coupon_spinner");
        View first = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("请选择", AppDriver.<TextView>view(first, "douyou_couponlist_txt").getText().toString());

        AppDriver.view(flow.dialog().getView(), "rl_zfb").performClick();
        H5PayActivity pay = driver.next(H5PayActivity.class);
        String orderId = driver.platform.orderIds().get(0);
        assertTrue(PaymentFlow.savedOrders().contains(orderId));
        driver.platform.markPaid(orderId);
        PayTask.setResultCode("9000");
        flow.followPayLink(pay);

        driver.backToGame();
        AppDriver.waitFor("the pay result", () -> !flow.payCodes.isEmpty());
        assertEquals(DouYouSDKListener.CODE_PAY_SUCCESS, (int) flow.payCodes.get(0));
        assertEquals(orderId, flow.payOrder.getXxx());
        assertEquals("60钻石", flow.payOrder.getProductName());
        assertEquals(orderId, driver.platform.last("order/status").params.get("order_id"));
        assertFalse(PaymentFlow.savedOrders().contains(orderId));
        assertEquals(1, flow.payCodes.size());
    }
}
