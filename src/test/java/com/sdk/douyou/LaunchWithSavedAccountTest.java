package com.sdk.douyou;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.sdk.douyou.activity.DouYouPointLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start with a saved account without a password: the login screen opens, filled with it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchWithSavedAccountTest {
    private final AppDriver driver = new AppDriver();

    public LaunchWithSavedAccountTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aSavedAccountOpensTheLoginScreen() {
        AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"player01\",\"password\":\"\"}]").commit();
        driver.launchToLogin();
        DouYouPointLoginActivity login = driver.next(DouYouPointLoginActivity.class);
        EditText account = AppDriver.view(login, "dy_activity_username_login_point");
        AppDriver.waitFor("the saved account", () -> "player01".equals(account.getText().toString()));
        assertEquals("", AppDriver.<EditText>view(login, "dy_activity_password_login_point").getText().toString());
    }
}
