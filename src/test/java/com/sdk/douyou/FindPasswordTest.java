package com.sdk.douyou;

import static com.sdk.douyou.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import com.sdk.douyou.activity.DouYouPointFindPSWActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Find password from the login screen's forgot link: the bound phone's code sets a new password, which then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    private final AppDriver driver = new AppDriver();

    public FindPasswordTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theBoundPhoneSetsANewPasswordThatLogsIn() {
        driver.platform.addAccount("player05", "oldpass", "13900139000");
        driver.platform.addAccount("player06", "otherpass", "");
        AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"player05\",\"password\":\"\"}]").commit();
        driver.launchToLogin();
        view(driver.next(DouYouPointLoginActivity.class), "dy_activity_forget_password_login_point").performClick();
        DouYouPointFindPSWActivity screen = driver.next(DouYouPointFindPSWActivity.class);

        EditText account = view(screen, "dy_activity_find_password_user");
        EditText password = view(screen, "dy_activity_find_password_password");
        ((EditText) view(screen, "dy_activity_find_password_phone")).setText("13900139000");
        view(screen, "dy_activity_find_password_get_message").performClick();
        AppDriver.waitFor("the code", () -> driver.platform.code("13900139000") != null);
        ((EditText) view(screen, "dy_activity_find_password_message")).setText(driver.platform.code("13900139000"));

        password.setText("new12");
        view(screen, "dy_activity_find_password_btn").performClick();
        assertEquals("密码不能小于6位数", ShadowToast.getTextOfLatestToast());
        assertNull(driver.platform.last("send/verify"));

        account.setText("player06");
        password.setText("newpass5");
        view(screen, "dy_activity_find_password_btn").performClick();
        AppDriver.waitFor("the refusal", () -> "账号与手机号不匹配".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("otherpass", driver.platform.password("player06"));

        account.setText("player05");
        view(screen, "dy_activity_find_password_btn").performClick();
        DouYouPointLoginActivity login = driver.next(DouYouPointLoginActivity.class);
        assertEquals("newpass5", driver.platform.password("player05"));
        EditText loginPassword = view(login, "dy_activity_password_login_point");
        AppDriver.waitFor("the saved account", () -> "newpass5".equals(loginPassword.getText().toString()));
        assertEquals("player05", ((EditText) view(login, "dy_activity_username_login_point")).getText().toString());
        view(login, "dy_activity_btn_login_point").performClick();
        driver.gamePage();
        assertEquals("newpass5", driver.platform.last("login/account").params.get("password"));
    }
}
