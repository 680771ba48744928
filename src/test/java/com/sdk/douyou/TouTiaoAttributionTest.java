package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.bytedance.applog.AppLog;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.activity.ThirstPayWebViewActivity;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.server.StandInPlatform;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A Toutiao build (meta-data DY_TOUTIAO_OPEN "1"): activation starts AppLog; registration, a paid order and role
 * reports reach GameReportHelper and oceanengine/report; pause/resume reach AppLog.
 */
@RunWith(RobolectricTestRunner.class)
public class TouTiaoAttributionTest {
    private final AppDriver driver = new AppDriver();
    private final StandInPlatform platform = driver.platform;

    public TouTiaoAttributionTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static JSONObject event(String name) {
        for (String[] event : AppLog.getEvents()) {
            if (event[0].equals(name)) {
                try {
                    return new JSONObject(event[1]);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private JSONObject report(String type) throws Exception {
        for (StandInPlatform.Request request : platform.requests("oceanengine/report")) {
            if (type.equals(request.params.get("event_type"))) {
                return new JSONObject(request.params.get("data"));
            }
        }
        return null;
    }

    private long roleReports() {
        return platform.requests("oceanengine/report").stream().filter(request -> "3".equals(request.params.get("event_type"))).count();
    }

    @Test
    public void activationRegistrationPurchaseAndRolesAreReported() throws Exception {
        Application app = AppDriver.app();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("DY_TOUTIAO_OPEN", "1");
        meta.putString("DY_TOUTIAO_APP_ID", "600001");
        meta.putString("DY_TOUTIAO_CHANNEL", "toutiao");
        platform.oceanengine.put("is_report", true).put("report_money", 28);
        platform.payChannelUrl = platform.url() + "channel/pay";
        driver.launch();
        AppDriver.waitFor("AppLog.init", () -> AppLog.getInitConfig() != null);
        assertEquals("600001", AppLog.getInitConfig().getAid());
        assertEquals("toutiao", AppLog.getInitConfig().getChannel());
        assertNotNull(report("0"));
        DouYouPointUserRegisterActivity register = driver.next(DouYouPointUserRegisterActivity.class);

        // a denial in a Toutiao build goes on without the dialog, and is not asked again
        DouYou dy = DouYou.getInstance();
        assertFalse(dy.doCheckPermission());
        driver.main.onRequestPermissionsResult(555444, PermissionsTest.PERMISSIONS,
                PermissionsTest.answer(PackageManager.PERMISSION_DENIED));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dy.doCheckPermission());
        shadowOf(app).clearNextStartedActivities();

        AppDriver.view(register, "dy_activity_agree_register_point").performClick();
        EditText account = AppDriver.view(register, "dy_activity_username_register_point");
        AppDriver.waitFor("the offered account", () -> account.length() == 8);
        AppDriver.view(register, "dy_activity_btn_register_point").performClick();
        driver.gamePage(); // the new account logs in by itself after 5 s
        AppDriver.waitFor("the register event", () -> event("register") != null);
        assertTrue(event("register").getBoolean("is_success"));
        assertEquals(10001, report("1").getInt("user_id"));

        driver.main.callPayment("r1", "10", "s1", "勇者", "元宝", "30", "x");
        ThirstPayWebViewActivity pay = driver.next(ThirstPayWebViewActivity.class);
        WebView page = AppDriver.view(pay, "thirst_pay_webView");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067");
        String orderId = platform.orderIds().get(0);
        platform.markPaid(orderId);
        driver.shown.pause().stop().destroy();
        AppDriver.waitFor("the purchase event", () -> event("purchase") != null);
        assertEquals(28, event("purchase").getInt("amount"));
        assertEquals(orderId, report("2").getString("order_id"));
        assertEquals(30, report("2").getInt("money"));
        assertNotNull(event("game_addiction"));

        driver.main.role("r1", "12", "s1", "勇者"); // the page reports no type: no role event
        RoleInfoBean role = new RoleInfoBean();
        role.setId("r1");
        role.setLevel("12");
        role.setType(1);
        dy.reportRole(driver.main, role);
        assertEquals("r1", event("create_gamerole").getString("role_id"));
        role.setType(2);
        dy.reportRole(driver.main, role);
        assertEquals(12, event("update_level").getInt("level"));
        AppDriver.waitFor("the role reports", () -> platform.requests("report/role").size() == 3 && roleReports() >= 2);
        assertEquals(2, roleReports());
        assertEquals("r1", report("3").getString("cp_role_id"));

        int paused = AppLog.getPauseCount();
        int resumed = AppLog.getResumeCount();
        driver.backToGame();
        assertEquals(paused + 1, AppLog.getPauseCount());
        assertEquals(resumed + 1, AppLog.getResumeCount());

        // a reply without report_money: the purchase is reported with the order's money
        platform.oceanengine.remove("report_money");
        shadowOf(app).clearNextStartedActivities();
        driver.main.callPayment("r1", "12", "s1", "勇者", "元宝", "6", "x");
        pay = driver.next(ThirstPayWebViewActivity.class);
        page = AppDriver.view(pay, "thirst_pay_webView");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067");
        platform.markPaid(platform.orderIds().get(1));
        driver.shown.pause().stop().destroy();
        AppDriver.waitFor("the second purchase event", () -> AppLog.getEvents().stream().filter(e -> e[0].equals("purchase")).count() == 2);
        String[] last = AppLog.getEvents().stream().filter(e -> e[0].equals("purchase")).reduce((a, b) -> b).get();
        assertEquals(6, new JSONObject(last[1]).getInt("amount"));
    }
}
