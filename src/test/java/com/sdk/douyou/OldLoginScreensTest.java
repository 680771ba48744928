package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sdk.douyou.activity.DouYouPhoneRegisterLoginActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.activity.DouYouUserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The old pair of login screens (nothing in the flow starts them) open: account login, and phone login from it,
 * whose failed login can be tried again and whose account link leads back.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginScreensTest {
    private final AppDriver driver = new AppDriver();

    public OldLoginScreensTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theOldAccountAndPhoneLoginScreensOpen() {
        AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"player01\",\"password\":\"\"}]").commit();
        driver.launchToLogin();
        driver.next(DouYouPointLoginActivity.class);

        DouYouUserLoginActivity login = Robolectric.buildActivity(DouYouUserLoginActivity.class).setup().get();
        EditText account = AppDriver.view(login, "dy_activity_user_login_username");
        AppDriver.waitFor("the saved account", () -> "player01".equals(account.getText().toString()));
        AppDriver.view(login, "dy_activity_user_login_phone_register").performClick();
        assertTrue(login.isFinishing());
        DouYouPhoneRegisterLoginActivity phone = driver.next(DouYouPhoneRegisterLoginActivity.class);
        assertEquals("", AppDriver.<EditText>view(phone, "dy_activity_phone_register_login_phone").getText().toString());
        EditText code = AppDriver.view(phone, "dy_activity_phone_register_login_message");
        assertTrue(code.getWidth() >= code.getPaint().measureText(code.getHint().toString()));

        // a login that fails or can't be read leaves the button for another try; the account link opens the account screen
        AppDriver.<EditText>view(phone, "dy_activity_phone_register_login_phone").setText("13800138000");
        code.setText("1234");
        View enter = AppDriver.view(phone, "dy_activity_phone_register_login_btn");
        for (String body : new String[]{"<html>502</html>", "{\"code\":200,\"data\":\"x\"}"}) {
            driver.platform.garbled.put("login/code", body);
            enter.performClick();
            assertFalse(enter.isClickable());
            AppDriver.waitFor("the button back", enter::isClickable);
        }
        AppDriver.view(phone, "dy_activity_phone_register_login_user").performClick();
        assertTrue(phone.isFinishing());
        login = driver.next(DouYouUserLoginActivity.class);
        AppDriver.view(login, "dy_activity_user_login_phone_register").performClick();
        phone = driver.next(DouYouPhoneRegisterLoginActivity.class);
        AppDriver.view(phone, "dy_activity_phone_register_login_back").performClick();
        assertTrue(phone.isFinishing());
        driver.next(DouYouPointLoginActivity.class);
    }
}
