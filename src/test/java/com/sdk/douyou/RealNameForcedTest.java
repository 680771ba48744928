package com.sdk.douyou;

import static com.sdk.douyou.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.activity.DouYouSwitchRealNameActivity;
import com.sdk.douyou.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forced real-name check (real_name_status 2): a login without real name stops before the game until auth/card succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameForcedTest {
    private final AppDriver driver = new AppDriver();

    public RealNameForcedTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs in from the login screen with an account whose real name the platform doesn't have. */
    static DouYouSwitchRealNameActivity logInWithoutRealName(AppDriver driver, int status) throws Exception {
        driver.platform.active.put("real_name_status", status);
        driver.platform.addAccount("player07", "pass777", "");
        AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"player07\",\"password\":\"\"}]").commit();
        driver.launchToLogin();
        return logIn(driver);
    }

    static DouYouSwitchRealNameActivity logIn(AppDriver driver) {
        DouYouPointLoginActivity login = driver.next(DouYouPointLoginActivity.class);
        EditText name = view(login, "dy_activity_username_login_point");
        AppDriver.waitFor("the saved account", () -> "player07".equals(name.getText().toString()));
        ((EditText) view(login, "dy_activity_password_login_point")).setText("pass777");
        view(login, "dy_activity_btn_login_point").performClick();
        return driver.next(DouYouSwitchRealNameActivity.class);
    }

    static Dialog verify(DouYouSwitchRealNameActivity check) {
        view(check, "dy_activity_realname").performClick();
        assertTrue(check.isFinishing());
        return ShadowDialog.getLatestDialog();
    }

    static int id(String name) {
        return ResourceUtil.getId(AppDriver.app(), name);
    }

    private static void submit(Dialog dialog, String name, String card) {
        ((EditText) dialog.findViewById(id("auth_name"))).setText(name);
        ((EditText) dialog.findViewById(id("auth_card"))).setText(card);
        dialog.findViewById(id("auth_btn")).performClick();
    }

    @Test
    public void theGameWaitsForTheRealName() throws Exception {
        DouYouSwitchRealNameActivity check = logInWithoutRealName(driver, 2);
        WebView web = view(driver.main, "tbs_container");
        view(check, "dy_activity_switch").performClick();
        assertTrue(check.isFinishing());
        check = logIn(driver);
        assertEquals("", shadowOf(web).getLastLoadedUrl());

        Dialog dialog = verify(check);
        assertEquals(View.GONE, dialog.findViewById(id("auth_close")).getVisibility());
        submit(dialog, "张", "110101199003071234");
        assertEquals("姓名输入不正确!!!", ShadowToast.getTextOfLatestToast());
        submit(dialog, "张三", "11010119900307");
        assertEquals("身份证号输入不正确!!!", ShadowToast.getTextOfLatestToast());
        submit(dialog, "张三", "1101011990030712X4");
        AppDriver.waitFor("the platform's refusal", () -> "身份信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("", shadowOf(web).getLastLoadedUrl());

        submit(dialog, "张三", "11010119900307123X");
        driver.gamePage();
        assertEquals("实名成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(1, DouYou.getInstance().loginSuccessBean.getReal());
        String token = driver.platform.last("auth/card").params.get("Authorization");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("token=" + token));
    }
}
