package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouPointLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Switch account: the game's logout hides the ball, clears the page and brings back the login flow, where a tap on
 * the quick-login bar opens the login screen and another account enters the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {
    private final AppDriver driver = new AppDriver();

    public SwitchAccountTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void logoutReturnsToTheLoginFlowAndASecondLoginEntersTheGame() {
        driver.platform.addAccount("player02", "pass0002", "");
        driver.loginAs("player01", "pass0001");
        View ball = driver.floatBall();
        assertNotNull(ball);

        DouYou.getInstance().showLogout(driver.main);
        AppDriver.waitFor("the login flow", () -> driver.main.getFragmentManager().findFragmentByTag("DouYouQuickLoginDialog") != null);
        assertNull(ball.getParent());
        assertNull(driver.floatBall());
        assertEquals("", shadowOf((WebView) AppDriver.view(driver.main, "tbs_container")).getLastLoadedUrl());
        assertEquals(View.VISIBLE, AppDriver.view(driver.main, "loading_img").getVisibility());
        assertFalse(Constant.isLogin);

        DialogFragment quick = (DialogFragment) driver.main.getFragmentManager().findFragmentByTag("DouYouQuickLoginDialog");
        assertEquals("player01", AppDriver.<TextView>view(quick.getView(), "dy_dialog_quick_login_account").getText().toString());
        AppDriver.view(quick.getView(), "dy_dialog_quick_login_LL").performClick();
        DouYouPointLoginActivity login = driver.next(DouYouPointLoginActivity.class);
        EditText account = AppDriver.view(login, "dy_activity_username_login_point");
        AppDriver.waitFor("the last account", () -> "player01".equals(account.getText().toString()));
        account.setText("player02");
        ((EditText) AppDriver.view(login, "dy_activity_password_login_point")).setText("pass0002");
        AppDriver.view(login, "dy_activity_btn_login_point").performClick();
        driver.gamePage();
        assertEquals("player02", driver.platform.accountOf(driver.pageToken()));
        assertNotNull(driver.floatBall());
        assertEquals(2, driver.platform.requests("login/account").size());
    }
}
