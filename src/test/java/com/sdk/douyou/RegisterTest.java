package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DouYouSDKListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Register on a first run: a short or taken account is refused; the pre-filled one is created, shown to save, logged in by the countdown, and the game starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final AppDriver driver = new AppDriver();

    public RegisterTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aFirstRunRegistersThePrefilledAccountAndEntersTheGame() {
        List<Integer> results = new ArrayList<>();
        DouYou.getInstance().setSDKListener(new DouYouSDKListener() {
            @Override
            public void onPayResult(int code, OrderInfoBean orderInfo) {
            }

            @Override
            public void onResult(int code, String msg) {
                results.add(code);
            }
        });
        driver.launchToLogin();
        DouYouPointUserRegisterActivity register = driver.next(DouYouPointUserRegisterActivity.class);
        EditText account = AppDriver.view(register, "dy_activity_username_register_point");
        EditText password = AppDriver.view(register, "dy_activity_password_register_point");
        AppDriver.waitFor("the pre-filled account", () -> account.getText().toString().matches("\\d{8}")
                && password.getText().toString().matches("\\d{8}"));
        String name = account.getText().toString();
        String pass = password.getText().toString();

        AppDriver.view(register, "dy_activity_cb_password_register_point").performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        AppDriver.view(register, "douyou_register_age16").performClick();
        Dialog age = ShadowDialog.getLatestDialog();
        assertEquals("适龄提示", AppDriver.<TextView>view(age.getWindow().getDecorView(), "dy_activity_age_titile").getText().toString());
        assertTrue(AppDriver.<TextView>view(age.getWindow().getDecorView(), "dy_activity_age_content").getText().toString()
                .startsWith("1. 本游戏适合16周岁以上用户。"));
        AppDriver.view(age.getWindow().getDecorView(), "dy_activity_age_black_btn").performClick();
        assertTrue(!age.isShowing());

        // too short an account is refused before asking; a taken one is refused by the platform
        View submit = AppDriver.view(register, "dy_activity_btn_register_point");
        account.setText("abc12");
        submit.performClick();
        assertEquals("账号长度必须大于等于6位!!!", ShadowToast.getTextOfLatestToast());
        driver.platform.addAccount("player01", "pass0001", "");
        account.setText("player01");
        submit.performClick();
        AppDriver.waitFor("the refusal", () -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, driver.platform.requests("register/account").size());
        assertEquals(View.GONE, AppDriver.view(register, "save_ll").getVisibility());
        assertTrue(results.isEmpty());
        // an answer that can't be read leaves the button for another try
        driver.platform.garbled.put("register/account", "{\"code\":200,\"data\":\"x\"}");
        account.setText("player02");
        submit.performClick();
        AppDriver.waitFor("the button back", submit::isClickable);
        driver.platform.garbled.clear();

        account.setText(name);
        submit.performClick();
        View saved = AppDriver.view(register, "save_ll");
        AppDriver.waitFor("the save-account panel", () -> saved.getVisibility() == View.VISIBLE);
        assertEquals(name, driver.platform.last("register/account").params.get("account"));
        assertEquals(pass, driver.platform.password(name));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(DouYouSDKListener.CODE_REGISTER_SUCCESS), results);
        AppDriver.waitFor("the account shown to save", () -> ("账号 ： " + name).equals(
                AppDriver.<TextView>view(register, "tv_dy_screen_account").getText().toString()));
        assertEquals("密码 ： " + pass, AppDriver.<TextView>view(register, "tv_dy_screen_password").getText().toString());

        // the countdown logs the new account in by itself
        TextView countdown = AppDriver.view(register, "timeTv");
        AppDriver.waitFor("the countdown", () -> countdown.getText().toString().matches("[0-4]秒后游戏自动登录"));
        driver.gamePage();
        assertEquals(name, driver.platform.last("login/account").params.get("account"));
        assertEquals(name, driver.platform.accountOf(driver.pageToken()));
        assertNotNull(driver.floatBall());
        assertTrue(register.isFinishing());
        // a new account gets no notice check
        AppDriver.waitFor("user/info", () -> driver.platform.last("user/info") != null);
        assertEquals(0, driver.platform.requests("ball/getNotice").size());
    }
}
