package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.gamesdk.ThirdPay;
import com.sdk.douyou.server.StandInPlatform;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * A channel build (report/active names a third_platform_sdk_config): login goes to the user plugin (here the
 * DouyouUserAdapter fallback, no ThirdUser is handed in), payment through thirdParty/createOrder to ThirdPay.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginsTest {
    private final AppDriver driver = new AppDriver();

    public ChannelPluginsTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void loginGoesToTheUserPluginAndPaymentToThePayPlugin() throws Exception {
        driver.platform.active.put("third_platform_sdk_config", "{\"channel\":\"c1\"}").put("sdk_key", "sk-1");
        driver.launchToLogin();
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("调用登录接口成功")));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // the channel's own login hands its user (with a token the platform issued) to the SDK and enters the game,
        // as a channel's user plugin does
        driver.platform.addAccount("c1player", "secret01", "");
        String[] login = new String[1];
        IApi.getInstance().accountLogin(AppDriver.app(), "c1player", "secret01", "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                login[0] = data;
            }

            @Override
            public void Fail(String msg) {
            }
        });
        AppDriver.waitFor("the channel user's login", () -> login[0] != null);
        String token = new JSONObject(login[0]).getString("token");
        LoginSuccessBean user = new LoginSuccessBean();
        user.setUid(9);
        user.setToken(token);
        DouYou.getInstance().loginSuccessBean = user;
        DouYouManage.getInstance().enterBefore();
        driver.gamePage();

        driver.main.callPayment("r1", "5", "s1", "勇者", "元宝", "6", "x");
        AppDriver.waitFor("the pay plugin", () -> !ThirdPay.orders.isEmpty());
        StandInPlatform.Request order = driver.platform.last("thirdParty/createOrder");
        assertEquals("sk-1", order.params.get("sdk_key"));
        assertEquals("6", order.params.get("cp_order_money"));
        assertEquals(token, order.params.get("token"));
        assertEquals(List.of(ThirdPay.orders.get(0).getOrderID()), driver.platform.orderIds());
        assertNull(driver.platform.last("order/index"));
    }
}
